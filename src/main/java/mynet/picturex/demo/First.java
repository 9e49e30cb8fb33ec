/*
 * Serves as the full-screen start menu, whose five buttons open the built-in gallery, pick a
 * stored image, take a photo, open options or show the menu. A picked or captured image goes to
 * the system crop activity, which writes a screen-sized crop to a fixed file whose path, with the
 * screen size, is passed to MainActivity. At creation the stored flag in SqlDAO chooses the update
 * path: when clear and online, a worker thread asks the server and writes flag and message back;
 * when set, a dialog offers to download and install a new APK. Worker threads return to the UI
 * through the shared handler.
 */
package mynet.picturex.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.cyneza.credit.CynezaCredit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class First extends Activity {


    /**
     * Screen size read in onCreate, reused as the crop output size and passed on to Gllerypic and
     * MainActivity.
     */
    private int screen_width;
    private int screen_height;
    /**
     * Crop aspect ratio, reset from the screen height on every startPhotoZoom call.
     */
    private int aspectX=2;
    private int aspectY=3;

    /**
     * The crop activity writes here; onActivityResult passes the same path as a literal string to
     * MainActivity, so the two must stay in step.
     */
    File tempFile;


    private SqlDAO myDao=null;
    /**
     * Created with the activity on the main thread, so runnables posted from worker threads run
     * there, where dialogs, toasts and activity starts belong.
     */
    private Handler handler=new Handler();
    /**
     * Built in the update dialog's click and shown by downFile, so downFile must only run after
     * that click has set it.
     */
    private ProgressDialog pBar;


    public static final String IMAGE_UNSPECIFIED = "image/*";

    public static final int NONE = 0;
    /**
     * Request codes on which onActivityResult routes each returning step of the photo flow.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        // Initialised before the layout and before setPushAdIcon or getPushAd are called on the
        // same class.
        CynezaCredit.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", false);

        setContentView(R.layout.first);
        
        
        // CheckUpdate on the next step and the update threads read and write the flag and message
        // through this object.
        myDao=new SqlDAO(getApplicationContext());
        
        
        CheckUpdate();

    
     //先获得窗口的大小作为传递给截图界面的参数
        //screenWidth screenHeight
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获得屏幕的分辨率
        screen_width=dm.widthPixels;
        screen_height=dm.heightPixels;


        //页面元素赋值
        Button btn1=(Button) this.findViewById(R.id.btnfirst);
        Button btn2=(Button) this.findViewById(R.id.btnsecond);
        Button btn3=(Button) this.findViewById(R.id.btnthird);
        Button btn4=(Button) this.findViewById(R.id.btnforth);
        Button btn5=(Button) this.findViewById(R.id.btnfifth);


        //事件监听:按钮的监听设定
        btn1.setOnClickListener(listener);
        btn2.setOnClickListener(listener);
        btn3.setOnClickListener(listener);
        btn4.setOnClickListener(listener);
        btn5.setOnClickListener(listener);



        
        //设置推送广告的图标
        CynezaCredit.setPushAdIcon(R.drawable.sms);

        

        tempFile = new File("/sdcard/tempx.jpg");


    }


    //显示版本信息和屏幕分辨率
    public void myVerison(){


        //screenWidth screenHeight
        DisplayMetrics dm1=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);//获得屏幕的分辨率
        // A 480x800 display, for example, shows as 480*800.
        String showSize="手机屏幕分辨率:\n    "+dm1.widthPixels+"*"+dm1.heightPixels;


    	 //从资源读取版本号
        String ver=
        this.getApplicationContext().
        getResources().getText(R.string.apkver).toString();

        //实例化一个警告框，用来展示提示信息
        new AlertDialog.Builder(this)
                .setTitle("关于")
                .setMessage("版本信息\n    "+ver+"\n\n"+ showSize)
                .setPositiveButton("返回菜单", null)
                .show();

    }


	public boolean onCreateOptionsMenu(Menu menu) {

			
			// Only ids 2 and 3 are added; onOptionsItemSelected maps them to feedback and the
			// about dialog.
			menu.add(Menu.NONE, 2, 1, "用户意见");
			menu.add(Menu.NONE, 3, 1, "关于...");
			
			return super.onCreateOptionsMenu(menu);
		}

    //恢复的时候
	protected void onResume() {
        //这里的概率是30%
        String u=String.valueOf((int)(Math.random()*10));
       // (int)(Math.random()*10) yields a digit 0 to 9; matching 1, 3 or 5 is three outcomes of
       // ten, giving the 30% push-ad chance on each resume.
       if (
    		   u.equals("1") ||
    		   u.equals("3") ||
    		   u.equals("5") 
    		   )
       {
    	   CynezaCredit.getPushAd();
       }

		super.onResume();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
			case 1:
				CynezaCredit.showAppOffers();
				break;
				
			case 2:
				CynezaCredit.showAppFeedback();
				break;
			case 3:
				myVerison();
				break;
		}	
		return super.onOptionsItemSelected(item);
	}




	/**
	 * Chains the photo flow: a camera shot (PHOTOHRAPH) or a gallery pick (PHOTOZOOM) is sent to
	 * startPhotoZoom, and the crop result (PHOTORESOULT) starts MainActivity. A cancelled result
	 * stops the chain at that step.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode!=RESULT_CANCELED)
		{
		
		// The camera wrote to temp.jpg through EXTRA_OUTPUT, so this case reads the file directly
		// and does not need data.
		if (requestCode == First.PHOTOHRAPH) {
			// 拍照保存的文件放在根目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		
		
		if (data != null) {
			if (requestCode == First.PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			if (requestCode == First.PHOTORESOULT) {
				
				
				//转去进行游戏截图界面
                Intent intent=new Intent();

                // Same path as tempFile, where startPhotoZoom told the crop activity to write;
                // SDCARD marks it as a file path, while Gllerypic sends RES with a resource name.
                intent.putExtra("bigpic_uri","/sdcard/tempx.jpg");
                intent.putExtra("where_pic",MainActivity.SDCARD);
                
                //把这个传递过去用作画布显示渲染的初始化
                intent.putExtra("screen_width",screen_width);
                intent.putExtra("screen_height",screen_height);


                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		}
	}


    
	/**
	 * Builds a crop request whose output size equals the screen, so the cropped picture fills the
	 * canvas, and waits for its result under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

		intent.putExtra("crop", "true");
		
		//控制图片裁剪的比例，如果系统屏幕大小不同，分别给予不同的宽和高的比例
		if(screen_height==480)
		{
			// A screen 480 pixels high, such as 320x480, crops at 2:3, which matches it exactly;
			// every other height gets 3:4.
			aspectX=2;
			aspectY=3;
		}else
		{
			aspectX=3;
			aspectY=4;
		}

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", screen_width);
		intent.putExtra("outputY", screen_height);

		// The crop is written to tempFile rather than returned inside the result intent.
		intent.putExtra("output", Uri.fromFile(tempFile));
		// 剪切的格式
		intent.putExtra("outputFormat", "JPEG");
		
		// Wrapped in a chooser so the user picks which app performs the crop.
		this.startActivityForResult(Intent.createChooser(intent, "选择图片"),
				PHOTORESOULT);
	}




	//添加返回按钮事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {			
		//如果是返回键,弹出确认框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the activity ends only through the confirm button
			// of the dialog.
			myAlertDialog();
			return true;
			
			
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void myAlertDialog()
	{
		//弹出确认框
		AlertDialog.Builder builder = new Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("你确定要离开吗？");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	finish();
		         
		    }
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {  
		         
		         //这里不做处理
		    }
		});
		
		builder.show();
	}
	
	
    //事件监听的内部类
    private OnClickListener listener=new OnClickListener(){
    	
    	
    	
    	
		public void onClick(View v) {
			
	
    	Intent myintent=null;
			//根据id做对应的操作
			switch(v.getId())
			{
			
			// The gallery needs the screen size to size its items and to forward it to
			// MainActivity.
			case R.id.btnfirst:
				Intent intent_gllery=new Intent();
				intent_gllery.putExtra("screen_width", screen_width);
				intent_gllery.putExtra("screen_height", screen_height);
				intent_gllery.setClass(getApplicationContext(), Gllerypic.class);
				startActivity(intent_gllery);
				break;
			case R.id.btnsecond:

                // Picks from external image storage; the result returns under PHOTOZOOM and goes
                // on to cropping.
                Intent intent_second = new Intent(Intent.ACTION_PICK, null);

                intent_second.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);

                startActivityForResult(intent_second, PHOTOZOOM);
                break;
			case R.id.btnthird:

            Intent intent_third = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            
            

            // The photo is saved as temp.jpg in the external storage root, the same file
            // onActivityResult reads for PHOTOHRAPH.
            intent_third.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "temp.jpg")));

            startActivityForResult(intent_third, PHOTOHRAPH);				
				break;
			case R.id.btnforth:
				myintent =new Intent();
				myintent.setClass(getApplicationContext(),myOption.class);
				startActivity(myintent);
				break;
			case R.id.btnfifth:
				// Opens the same menu the Menu key shows.
				openOptionsMenu();
				break;
			default:
				break;
			}
	
	
			
		}
	};
	
	
	/**
	 * A flag of 0 means not expired, so a server check runs when a network is up; any other value
	 * shows the expiry dialog with the stored text. judge_update finishes after this returns, so a
	 * newly written flag only takes effect on a later call.
	 */
	public void CheckUpdate() {
			
		if(myDao.get_flag()==0)//正常
		{

			if(judge_net())
			{
				judge_update();
			}
			
		}else
		{//已经过期
			
			updateAlertDialog();
		}
		
	}

	/**
	 * Runs the check on a worker thread and stores the verdict through myDao only; nothing on
	 * screen changes.
	 */
	public void judge_update() {
		
		//启动一条单独的线程来执行网络连接请求
		//检查软件是否可以更新
		new Thread(){
			public void run(){

			
			BasicHttpClient client = new BasicHttpClient();
			
			
			String checkurl="http://update.example/apk/checkupdate.php";
			
			String pid=
						getApplicationContext().
						getResources().getText(R.string.apkpid).toString();
			
			String ver=
						getApplicationContext().
						getResources().getText(R.string.apkver).toString();
					
			String ad=
						getApplicationContext().
						getResources().getText(R.string.apkad).toString();
			
				
			// Values come from string resources, so the server sees which build asks; the download
			// request sends the same three.
			String params = "pid="+pid+"&ver="+ver+"&ad="+ad;
			String updata_result=client.httpPost(checkurl, params).trim();
			if(updata_result.length()==0) return;//空的回答不改变任何设置
			
			
			//返回消息的第一个参数0:不需要更新 ,
			//				1:更新版本过期
			//				2:则获取的为gb2312编码的标题和内容
			//				3:则获取的为utf8编码的标题和内容
			
			
			//只考虑这么四种情况来获得判断标志
			
			
			String update_type=updata_result.subSequence(0, 1).toString();

			// Default charset, kept when the first character is 2 or anything besides 0, 1 and 3.
			String code_type="gb2312";
			
			// Only the first character is read: a reply starting with 0 clears the flag, one
			// starting with 1 sets it, and neither changes the message.
			if(update_type.equals("0"))
			{
				//0:不需要更新 ,
				myDao.update_flag(0);//正常
				
			}else
			if(update_type.equals("1"))
			{
				//1:更新版本过期
				myDao.update_flag(1);//过期
				
			}else{
				//2:则获取的为gb2312编码的标题和内容 3:则获取的为utf8编码的标题和内容
				if(update_type.equals("2"))
				{
					//gb2312
					code_type="gb2312";
				}
				if(update_type.equals("3"))
				{
					//utf-8
					code_type="utf-8";
				}
				
							
				
			      try {
			    	  
			    	  // Trace: 3,Title,Body decodes as UTF-8 and splits into three parts, and
			    	  // parts 1 and 2 become the stored title and body; fewer than three parts
			    	  // keep the old message.
			    	  updata_result=URLDecoder.decode(updata_result,code_type);//decode成中文的标题和内容

			    	 String[] split_titleandcontent=updata_result.split(",");
			    	 
			    	 //更新数据库存放这个更新提示
			    	 if(split_titleandcontent.length>2)
			    	 {
			    	  String new_title=split_titleandcontent[1];
			    	  String new_content=split_titleandcontent[2];
			    	  myDao.update_msg(new_title, new_content);
			    	 }

			      } catch (UnsupportedEncodingException e) {
			              e.printStackTrace();
			      }
			          
			          // Reached after the decode step whether or not the charset was supported, so
			          // these replies mark the app expired.
			          myDao.update_flag(1); //过期标志
			}
			
			

		}
			
		}.start();
		
	}
	

	//判断网络是否关闭,返回真值为开启状态，返回假值为关闭状态
	public boolean judge_net()
	{
		ConnectivityManager cManager;
		NetworkInfo info;
		cManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		info = cManager.getActiveNetworkInfo();
	    // True only when an active network exists and reports itself available; the server itself
	    // is not contacted here.
	    if(info != null && info.isAvailable())
	    	return true;
	    else
	    	return false;
	}
	
	
	
	/**
	 * Shows the stored title and body; the update button asks the download endpoint for an APK
	 * address and downloads it, while the later button does nothing.
	 */
	public void updateAlertDialog()
	{
		//弹出确认框
		AlertDialog.Builder builder = new Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(myDao.get_msgtitle());
		builder.setMessage(myDao.get_msgcontent());		
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 
		    	 if(judge_net())
		    	 {
		    	 
		             // Prepared here but first shown by downFile, once an address has come back.
		             pBar=new ProgressDialog(First.this);
			         pBar.setTitle("正在下载");
			         pBar.setMessage("请稍候...");
			         pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			        //在单独的线程里请求服务器得到下载地址
				new Thread(){
					public void run(){
					BasicHttpClient client = new BasicHttpClient();
					
					String downdir="https://update.example/apk/down.php";
					String pid=
						getApplicationContext().
						getResources().getText(R.string.apkpid).toString();
			
					String ver=
						getApplicationContext().
						getResources().getText(R.string.apkver).toString();
					
					String ad=
						getApplicationContext().
						getResources().getText(R.string.apkad).toString();
						
					String params = "pid="+pid+"&ver="+ver+"&ad="+ad;
					// The whole trimmed reply is taken as the APK address.
					final String apkurl=client.httpPost(downdir, params).trim();
					// Switches back to the main thread, since both the toast and pBar.show inside
					// downFile need it.
					handler.post(new Runnable() {
					public void run() {
					//判断如果是https地址的话就开始下载
					if(apkurl.startsWith("https://"))
					 {
						downFile(apkurl);
					 }else
					 {
						Toast.makeText(getApplicationContext(), "网站暂时关闭,请稍后再试！", Toast.LENGTH_LONG).show();						 
					 }
					}
					});
					}
				}.start();
						
		    	 }else
		    	 {

		    		 //执行toast给出所提示的页面
					  Toast.makeText(getApplicationContext(), "请先打开网络连接再启动游戏！", Toast.LENGTH_LONG).show();					 

		    	 }
		    	 
		    }
		});
		
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int whichButton) {  
		     
		    	 //这里直接什么也不做，继续执行程序
		     }
		});
		
		builder.show();
	}
	
    /**
     * Shows pBar, then on a worker thread GETs the URL and streams the body to update.apk in
     * external storage, 1 KB at a time; on success down() passes the file to install.
     */
    public void downFile(final String url) { 
        pBar.show();
        new Thread() { 
            public void run() { 
                HttpClient client = new DefaultHttpClient(); 
                HttpGet get = new HttpGet(url); 
                HttpResponse response; 
                try { 
                    response = client.execute(get); 
                    HttpEntity entity = response.getEntity(); 
                    entity.getContentLength();//返回文件的长度
                    InputStream is = entity.getContent(); 
                    FileOutputStream fileOutputStream = null; 
                    if (is != null) { 
                        //将得到的文件数据放到SD卡目录下面
                        File file = new File( 
                                Environment.getExternalStorageDirectory(), 
                                "update.apk"); 
                        fileOutputStream = new FileOutputStream(file); 
                        byte[] buf = new byte[1024]; 
                        int ch = -1; 
                        int count = 0; 
                        // read returns -1 at end of stream; only the ch bytes actually read are
                        // written, so a short final read such as 300 of 1024 is not padded.
                        while ((ch = is.read(buf)) != -1) { 
                            fileOutputStream.write(buf, 0, ch); 
                            count += ch; 
                        } 
                    } 
                    fileOutputStream.flush(); 
                    if (fileOutputStream != null) { 
                        fileOutputStream.close(); 
                    } 
                    // Reached only when nothing above threw, so install starts only after the
                    // whole body has been written.
                    down(); 
                } catch (ClientProtocolException e) { 
                    e.printStackTrace(); 
                } catch (IOException e) { 
                    e.printStackTrace(); 
                } finally {
                    // Posted in every outcome so the progress dialog also closes after a failed
                    // download.
                    handler.post(new Runnable() { public void run() { pBar.cancel(); } });
                }
            } 

        }.start(); 


    } 

    //下载完成后在主线程关闭进度框并开始安装
    public void down() { 
            handler.post(new Runnable() { 
            public void run() { 
                pBar.cancel(); 
                update(); 
            } 
        }); 
    } 
    
    
    /**
     * Hands update.apk to whichever app handles the package-archive MIME type.
     */
    public void update() { 
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setDataAndType(Uri.fromFile(new File( 
                Environment.getExternalStorageDirectory(), 
                "update.apk")), 
                "application/vnd.android.package-archive"); 
        startActivity(intent); 
    } 
    
    
}
