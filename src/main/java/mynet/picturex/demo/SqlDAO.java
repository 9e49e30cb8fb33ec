/*
 * Wraps a SQLite database that keeps the app's settings in a t_system table, read as a single row.
 * The constructor opens a writable database through DBOpenHelper, and every method uses it until
 * close is called. Each getter reads the first row's column and falls back to a default when the
 * table is empty. Each update has no WHERE clause, so it writes every row.
 */
package mynet.picturex.demo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlDAO {
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	public SqlDAO(Context context) {
		helper=new DBOpenHelper(context);
		// Opened once here and shared by all queries until close releases it through the helper.
		db=helper.getWritableDatabase();
	}
	
	public void close(){
		helper.close();
	}
	
	public void executesql(String sql){
		db.execSQL(sql);
	}
	
	/**
	 * Returns 3 when there is no row, matching the grid size MainActivity and myOption start from.
	 * The cursor is closed in finally whether the read returns or throws.
	 */
	public int getrow(){
		Cursor cursor = db.rawQuery("select row from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("row"));
			}
			else return 3;
		} finally {
			cursor.close();
		}
	}
	
	public int getcol(){
		Cursor cursor = db.rawQuery("select col from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("col"));
			}
			else return 3;
		} finally {
			cursor.close();
		}
		
	}
	
	/**
	 * Counter, date and flag getters default to 0 when the table has no row, and the two message
	 * getters default to fixed text.
	 */
	public int get_game_count(){
		Cursor cursor = db.rawQuery("select gamecount from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("gamecount"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	
	public int get_myear(){
		Cursor cursor = db.rawQuery("select myear from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("myear"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	
	public int get_mmonth(){
		Cursor cursor = db.rawQuery("select mmonth from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("mmonth"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	
	public int get_mday(){
		Cursor cursor = db.rawQuery("select mday from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("mday"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	
	public int get_mdays(){
		Cursor cursor = db.rawQuery("select mdays from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("mdays"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	
	public int get_flag(){
		Cursor cursor = db.rawQuery("select flag from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("flag"));
			}
			else return 0;
		} finally {
			cursor.close();
		}
		
	}
	public String get_msgtitle(){
		Cursor cursor = db.rawQuery("select msgtitle from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("msgtitle"));
			}
			else return "更新提示";	
		} finally {
			cursor.close();
		}
	}
	
	public String get_msgcontent(){
		Cursor cursor = db.rawQuery("select msgcontent from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("msgcontent"));
			}
			else return "当前版本已过期，请及时新版！";		
		} finally {
			cursor.close();
		}
	}
	
	public void update_msg(String msg_title, String msg_content){
		db.execSQL(
				"update t_system set msgtitle = ?,msgcontent=?",
				new Object[] { msg_title, msg_content });
	}
	
	public void update(int row, int col){
		// row and col are ints, so concatenating them only puts numeric literals into the
		// statement; update_msg binds its strings as arguments instead.
		db.execSQL("update t_system set row = " + row + ", col = " + col);	
	}
	
	public void update_count(int count){
		db.execSQL("update t_system set gamecount = " + count);
	}
	
	public void update_flag(int flag){
		db.execSQL("update t_system set flag = " + flag);
	}
	  
	public long count() {
		// count(sid) skips rows whose sid is null, and the single result row holds the count in
		// column 0.
		Cursor cursor = db.rawQuery("select count(sid) from t_system", null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			} else
				return 0;
		} finally {
			cursor.close();
		}
	}
	
	
}
