/*
 * Runs a drag-and-swap picture puzzle. A bitmap is cut into a row-by-col grid of tiles, each shown
 * in an ImageView placed by margins in a RelativeLayout, and the tiles' slots are shuffled.
 * p_ImageView holds each tile's current slot and p_ImageView_old its solved slot, both indexed
 * like imageViews. A touch down picks the tile under the finger and moves drag it. Lifting swaps
 * the held tile's slot with that of the tile under the finger, then compares every slot with the
 * solved one to detect a win.
 */
package mynet.picturex.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

import net.cyneza.credit.AdView;

public class MainActivity extends Activity {

	private ImageView[] imageViews;	//小图片
	private RelativeLayout mainRelativeLayout;	//main布局
	/**
	 * Only the shuffle and ACTION_UP change this array, so during a drag it still holds the held
	 * tile's pre-drag slot.
	 */
	private RelativeLayout.LayoutParams[] p_ImageView;	//拼图布局
	private RelativeLayout.LayoutParams[] p_ImageView_old;	//打乱顺序前原始图的布局
	private RelativeLayout.LayoutParams p_swap;	//交换两个布局
	private RelativeLayout.LayoutParams p_move;	//移动时布局
	private RelativeLayout.LayoutParams p_old;	//移动前的布局
	private int row = 3;	//图片几行
	private int col = 3;	//图片几列
	private int total_iv;	//分成几个小图片
	private int imageView_width;	//小图片宽度
	private int imageView_height;	//小图片高度
	private int screen_width = 320;	//屏幕宽度
	private int screen_height = 480;	//屏幕高度
	/**
	 * True from a touch down that picked a tile until the matching up or cancel, so a second down
	 * cannot pick another tile mid-drag.
	 */
	private boolean imageView_selected_flag = false;	//移动标记
	private int imageView_move_old;	//要移动的图片
	private int imageView_move_new;	//要替换的图片

	private int smallpic_width;	//小图片宽
	private int smallpic_height;	//小图片高

	private Bitmap bigpic;	//大图片
	private String bigpic_uri;	//大图片的URI
	private int where_pic;	//图片位于什么位置
	static final int RES = 0;
	static final int SDCARD = 1;
	private static final int CAMERA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		add_ad();	//添加广告
		init_UI();	//初始化界面
	}
	
	/**
	 * Anchors an ad view full width along the bottom edge; addContentView lays it over the layout
	 * set by setContentView instead of replacing it.
	 */
	public void add_ad(){
		AdView adView =new AdView(this);
		FrameLayout.LayoutParams layout=new FrameLayout.LayoutParams (
			 LayoutParams.FILL_PARENT,
			 LayoutParams.WRAP_CONTENT);
		layout.bottomMargin=0;
		layout.gravity=Gravity.BOTTOM;
		this.addContentView(adView,layout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	//滑动小图片
		float posX = event.getX();
		float posY = event.getY();

		// Clamps the touch point so a tile centred on it stays on screen; for a 320-pixel-wide
		// screen and 3 columns the tile is 106 wide, so posX stays within 53..267.
		if (posX >= screen_width - imageView_width / 2)
			posX = screen_width - imageView_width / 2;
		if (posY >= screen_height - imageView_height / 2)
			posY = screen_height - imageView_height / 2;
		if (posX <= imageView_width / 2)
			posX = imageView_width / 2;
		if (posY < imageView_height / 2)
			posY = imageView_height / 2;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (imageView_selected_flag == false) { // 按住时要移动图片
				imageView_selected_flag = true;
				imageView_move_old = which_imageView_selected(posX, posY);//记下要移动的图片
				imageViews[imageView_move_old].bringToFront();	//把要移动的图片置为最前
				p_old = new RelativeLayout.LayoutParams(
						(MarginLayoutParams) p_ImageView[imageView_move_old]);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The drop target is looked up in p_ImageView, which the drag never changed. Dropping
			// a tile on its own slot gives the same index, and the swap below then leaves every
			// margin unchanged.
			imageView_move_new = which_imageView_selected(posX, posY);
			imageViews[imageView_move_old].setLayoutParams(p_old);	//移动前放回
			// The target's slot is copied before it is overwritten, so the two entries trade
			// places instead of both ending up with the held tile's layout.
			p_swap = new RelativeLayout.LayoutParams(
					(MarginLayoutParams) p_ImageView[imageView_move_new]);
			p_ImageView[imageView_move_new] = p_ImageView[imageView_move_old];
			p_ImageView[imageView_move_old] = p_swap;
			
			imageViews[imageView_move_new]
					.setLayoutParams(p_ImageView[imageView_move_new]);
			imageViews[imageView_move_old]
					.setLayoutParams(p_ImageView[imageView_move_old]);

			imageView_selected_flag = false;
			if(judge_win(p_ImageView, p_ImageView_old)){
				win_AlertDialog();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageView_selected_flag) {
				p_old = new RelativeLayout.LayoutParams(
						(MarginLayoutParams) p_ImageView[imageView_move_old]);
				// Each move builds a fresh layout that centres the tile on the clamped point and
				// leaves p_ImageView alone.
				p_move = new RelativeLayout.LayoutParams(imageView_width,
						imageView_height);
				p_move.leftMargin = (int) (posX - imageView_width / 2);
				p_move.topMargin = (int) (posY - imageView_height / 2);
				imageViews[imageView_move_old].setLayoutParams(p_move);

			}
			break;
		// A gesture that the system cancels puts the held tile back and frees it.
		case MotionEvent.ACTION_CANCEL:
			if (imageView_selected_flag) {
				imageViews[imageView_move_old].setLayoutParams(p_old);
				imageView_selected_flag = false;
			}
			break;
		default:
			Toast.makeText(getApplicationContext(), "onTouchEvent()is error!", Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void init_UI() {
		SqlDAO GetDataDao = new SqlDAO(getApplicationContext());
		row = GetDataDao.getrow();
		col = GetDataDao.getcol();
		GetDataDao.close();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// These extras must be present: screen size sets each tile's displayed size, and where_pic
		// picks whether bigpic_uri is a drawable name or a file path.
		screen_width = bundle.getInt("screen_width");
		screen_height = bundle.getInt("screen_height");
		bigpic_uri = bundle.getString("bigpic_uri");
		where_pic = bundle.getInt("where_pic");
		switch(where_pic){
		case RES:
			bigpic = getRes(bigpic_uri);
			break;
		case SDCARD:
			bigpic = BitmapFactory.decodeFile(bigpic_uri);
			break;
		}
		total_iv = row * col;
		imageViews = new ImageView[total_iv];	//图片拆分过来
		p_ImageView = new RelativeLayout.LayoutParams[total_iv];	//保存各个小图片的位置，相当于游标
		p_ImageView_old = new RelativeLayout.LayoutParams[total_iv]; //保存原始图。
		// Displayed tile size and source slice size are computed separately, and FIT_XY stretches
		// one to the other. Integer division drops remainders, so a 500-pixel-wide bitmap in 3
		// columns gives 166-pixel slices and leaves 2 pixels unused.
		imageView_width = screen_width / col;
		imageView_height = screen_height / row;
		smallpic_width = bigpic.getWidth() / col;
		smallpic_height = bigpic.getHeight() / row;
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);

		int imageViews_count = 0;
		// Tiles are numbered row-major, so tile i*col + j takes slice (j, i) and starts in slot
		// (j, i), its solved position.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// 切图
				imageViews[imageViews_count] = new ImageView(
						getApplicationContext());
				Bitmap smallpic = Bitmap.createBitmap(bigpic, j * smallpic_width,
						i * smallpic_height, smallpic_width, smallpic_height);
				imageViews[imageViews_count].setImageBitmap(smallpic);
				// 拼图并保存显示位置
				p_ImageView[imageViews_count] = new RelativeLayout.LayoutParams(
						imageView_width, imageView_height);
				p_ImageView[imageViews_count].leftMargin = imageView_width * j;
				p_ImageView[imageViews_count].topMargin = imageView_height * i;
				imageViews[imageViews_count].setScaleType(ImageView.ScaleType.FIT_XY);
				mainRelativeLayout.addView(imageViews[imageViews_count],
						p_ImageView[imageViews_count]);
				imageViews_count += 1;
			}
		}
		// The solved layout is saved as separate copies before shuffling, so the shuffle cannot
		// alter it.
		copyLayoutParams(p_ImageView, p_ImageView_old);
		suijismallpic(p_ImageView);
	}

	/**
	 * Swaps each entry with the one at a random index, then applies the result to the views. It is
	 * called with p_ImageView, so myArray and p_ImageView are the same array here, and copying
	 * entry i first keeps the two swapped entries distinct.
	 */
	private void suijismallpic(RelativeLayout.LayoutParams[] myArray) {	//洗牌
		Random ran = new Random();
		for (int i = 0; i < myArray.length; i++) {
			int num = ran.nextInt(myArray.length);
			p_swap = new RelativeLayout.LayoutParams(
					(MarginLayoutParams) myArray[i]);
			myArray[i] = p_ImageView[num];
			myArray[num] = p_swap;
		}
		show_bigpic(myArray, imageViews);
	}
//更新显示
	private void show_bigpic(RelativeLayout.LayoutParams[] myArray,
			ImageView[] myIV) {
		for (int i = 0; i < myIV.length; i++) {
			myIV[i].setLayoutParams(myArray[i]);
		}

	}
//复制图片位置信息
	private void copyLayoutParams(RelativeLayout.LayoutParams[] oldArray,
			RelativeLayout.LayoutParams[] newArray) {
		for (int i = 0; i < oldArray.length; i++) {
			newArray[i] = new RelativeLayout.LayoutParams(
					(MarginLayoutParams) oldArray[i]);
		}
	}

	private boolean judge_win(RelativeLayout.LayoutParams[] oldArray,
			RelativeLayout.LayoutParams[] newArray) {	//判断是否拼好
		// Counts tiles whose current left and top margins equal their solved ones; the puzzle is
		// won only when every tile matches, for example 9 of 9 on a 3-by-3 grid.
		int count = 0;
		for (int i = 0; i < newArray.length; i++) {
			if (oldArray[i].leftMargin == newArray[i].leftMargin
					&& oldArray[i].topMargin == newArray[i].topMargin) {
				count += 1;
			}
		}
		return count == newArray.length ? true : false;
	}
	//获取DRAWABLE图片
	private Bitmap getRes(String name){
		ApplicationInfo appInfo = getApplicationInfo(); 
		int resID = getResources().getIdentifier(name, "drawable", appInfo.packageName); 
		return BitmapFactory.decodeResource(getResources(),resID);
	}

	private int which_imageView_selected(float posX, float posY) {	//判断哪一个小图踢被移动
		int i = 0;
		// Finds the first tile whose current slot contains the point. Left and top edges count as
		// inside and right and bottom edges do not, so a point on a shared border belongs to a
		// single tile.
		for (i = 0; i < total_iv; i++) {
			if (posX >= p_ImageView[i].leftMargin
					&& posX < p_ImageView[i].leftMargin + imageView_width
					&& posY >= p_ImageView[i].topMargin
					&& posY < p_ImageView[i].topMargin + imageView_height) {
				break;
			}
		}
		return i;
	}
	//弹出提示
	public void win_AlertDialog() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setIcon(R.drawable.icon); 
		builder.setTitle("恭喜你, 拼图成功！"); 
		builder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
		} 
		});  
		builder.show(); 
	} 
}
