/*
 * Opens the app's SQLite database and keeps a one-row table, t_system, holding row and column
 * counts, a game count, date fields, a flag and an update-message title and body.
 */
package mynet.picturex.demo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//这里的ＤＢＯｐｅｎＨｅｌｐｅｒ是为了访问我们的数据库信息而自定义的一个类
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB="mydb.db";
    /**
     * Raising this above the installed database's version makes SQLiteOpenHelper call onUpgrade on
     * the next open.
     */
    private static final int Version=2;

    public DBOpenHelper(Context context){
        super(context,DB,null,Version);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建一张数据表
        //数据表创建
        db.execSQL("create table if not exists t_system( sid Integer primary key , row Integer, col Integer,gamecount Integer,myear Integer,mmonth Integer,mday Integer,mdays Integer,flag Integer,msgtitle varchar(20),msgcontent varchar(200) )");
        //初始化值
        db.execSQL("Insert into t_system(row,col,gamecount,myear,mmonth,mday,mdays,flag,msgtitle,msgcontent) values(3,3,3,2011,10,18,4,0,'更新提示','当前版本已过期，请及时更新！')");
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the two message columns onCreate makes to an older table, then fills every existing
        // row with the same text onCreate seeds.
        db.execSQL("ALTER TABLE t_system ADD msgtitle varchar(20)");
        db.execSQL("ALTER TABLE t_system ADD msgcontent varchar(200)");
        db.execSQL("update t_system set msgtitle = '更新提示',msgcontent='当前版本已过期，请及时更新！'");

    }



}
