/*
 * Shows three built-in drawables in a Gallery, each item stretched to the screen size the caller
 * passed in. Moving the selection relabels the button with the position and total, and clicking an
 * item or the button starts MainActivity with the selected picture's resource name and the same
 * screen size.
 */
package mynet.picturex.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class Gllerypic extends Activity {
    

    private Gallery g=null;

    private Button btngallery; 



    /**
     * Defaults are overwritten in onCreate from the launching intent, which must carry extras; a
     * missing key reads as 0.
     */
    private int screen_width=320;
    private int screen_height=480;




    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.gallery);


        //接受之前传递过来的参数得到指定的图片屏幕尺寸宽和高
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        screen_width=bundle.getInt("screen_width");
        screen_height=bundle.getInt("screen_height");

        
        g = (Gallery) this.findViewById(R.id.gallery01);


        // The adapter is an inner class, so getView reads the screen size fields set just above.
        g.setAdapter(new ImageAdapter(this));
        
        g.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					
				  // Position is zero-based, so the first of three pictures shows 第1/3张 followed by
				  // 选择.
				  btngallery.setText("第"+ ( position+1 )+"/"+ g.getCount() +"张    选择");

				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
        });

        
        g.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clicking an item and pressing the button both start the game with the current
                // selection.
                start_game();
            }

        });
        
        
        btngallery=(Button)this.findViewById(R.id.btngllery);
        btngallery.setOnClickListener(
        new Button.OnClickListener()
        {
			public void onClick(View v) {

				start_game();
				
			}
        	
        });
        
        

        

    }
    
    
    private void start_game()
    {
        //转到主界面开始游戏
        Intent intent_startgame=new Intent();
        
        // getItemId returns the position, so selection 0 to 2 gives m0 to m2, matching the
        // drawable names in currImageIds; RES marks it as a resource name rather than a file path.
        intent_startgame.putExtra("bigpic_uri","m"+g.getSelectedItemId());
        intent_startgame.putExtra("where_pic",MainActivity.RES);
        
        //把这个传递过去用作画布显示渲染的初始化
        intent_startgame.putExtra("screen_width",screen_width);
        intent_startgame.putExtra("screen_height",screen_height);


        intent_startgame.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent_startgame);
    }


    /**
     * Serves the fixed drawable list, with position used as both item and id.
     */
    public class ImageAdapter extends BaseAdapter {
        
        
        
        int mGalleryItemBackground;
        private Context mContext;
        
        private Integer[] currImageIds={
    		R.drawable.m0,
    		R.drawable.m1,
    		R.drawable.m2
        };


        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return currImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        

        /**
         * A new ImageView is made on every call without reusing convertView; FIT_XY stretches the
         * picture to the full screen width and height, ignoring its own aspect ratio.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            ImageView i = new ImageView(mContext);
            
            i.setImageResource(currImageIds[position]);
            
            
            i.setLayoutParams(new Gallery.LayoutParams
            		(screen_width,screen_height));
            
            
            i.setScaleType(ImageView.ScaleType.FIT_XY);


            i.setBackgroundResource(mGalleryItemBackground);


            return i;
        }
    }

}
