/*
 * A text banner with a radial gradient background, a 50 by 50 icon at the left, a scrolling title
 * to the icon's right and a gray message line under the title. Placement depends on ids: the icon
 * (257) anchors the title (258), and the title anchors the message (259). setData loads the icon
 * from an app-private file named by iconUrl and fills the title and the message. create calls
 * setData and then startScroll.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;

import net.cyneza.credit.common.AppContextHolder;
import net.cyneza.credit.common.Logger;
import net.cyneza.credit.data.vo.BannerInfo;

public class TextAdView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "------------->";
    private BannerInfo bannerInfo;
    private TextView msgView;
    private Bitmap iconBitmap;
    private ScrollTextView scrollText;
    private ImageView iconView;

    public TextAdView(Context context) {
        super(context);
        initViews();
    }

    public static TextAdView create(Context context, BannerInfo bannerVO) {
        TextAdView textAd = null;
        if (bannerVO != null) {
            textAd = new TextAdView(context);
            textAd.setData(bannerVO);
            textAd.startScroll();
        }

        return textAd;
    }

    private void initViews() {
        initBackground();
        initIcon();
        initTitle();
        initMsg();
        startScroll();
        setOnClickListener(this);
    }

    private void initBackground() {
        // The gradient is drawn once on a 100 by 100 bitmap, and the BitmapDrawable stretches it
        // to the view's size. Its center is at 50,50 with radius 80, so a corner, about 70.7 from
        // the center, stays inside the radius.
        int width = 100;
        int height = 100;
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        RadialGradient rGradient = new RadialGradient(width / 2, height / 2,
                (int) (width * 0.8), Color.BLUE, -16777199,
                Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setShader(rGradient);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.drawRect(new Rect(0, 0, width, height), p);
        canvas.restore();
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    private void initIcon() {
        this.iconView = new ImageView(getContext());
        this.iconView.setId(257);
        // The icon is a fixed 50 by 50 pixels, vertically centered, 10 px from the left edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                50, 50);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = 10;
        addView(this.iconView, layoutParams);
    }

    private void initTitle() {
        this.scrollText = new ScrollTextView(getContext());
        this.scrollText.setId(258);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Both rules are anchored on the icon's id 257.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 257);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 257);
        layoutParams.leftMargin = 10;
        addView(this.scrollText, layoutParams);
    }

    private void initMsg() {
        this.msgView = new TextView(getContext());
        this.msgView.setId(259);
        this.msgView.setTextColor(Color.LTGRAY);
        // The message is 13 sp light gray, 2 px under the title and aligned with the title's left
        // edge.
        this.msgView.setTextSize(13.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Both rules are anchored on the title's id 258.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 258);
        layoutParams.addRule(RelativeLayout.BELOW, 258);
        layoutParams.topMargin = 2;
        addView(this.msgView, layoutParams);
    }

    public void startScroll() {
        this.scrollText.startScroll();
    }

    @Override
	public void onClick(View view) {
	}

    public void setData(BannerInfo vo) {
        this.bannerInfo = vo;
        // When iconUrl is empty or the load fails, iconBitmap keeps its earlier value, so a
        // previously shown icon stays.
        if ((vo.iconUrl != null) && (vo.iconUrl.length() > 0))
            try {
                FileInputStream fis = AppContextHolder.getInstance().getContext()
                        .openFileInput(vo.iconUrl);
                this.iconBitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                Logger.log(TAG, "[TextAdView] setData() failed! iconUrl="
                        + vo.iconUrl + " !" + e);
            }
        // This skips a null bitmap, so a failed decode never clears the icon already in place.
        if (this.iconBitmap != null)
            this.iconView.setImageBitmap(this.iconBitmap);
        // The title goes through ScrollTextView.showText, not a plain TextView, which is why
        // setTitle also delegates there.
        this.scrollText.showText(vo.title);
        this.msgView.setText(vo.message);
    }

    /**
     * This sets the icon directly and skips file loading altogether.
     */
    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
        this.iconView.setImageBitmap(this.iconBitmap);
    }

    public void setMsg(String msg) {
        this.msgView.setText(msg);
    }

    public void setTitle(String msg) {
        this.scrollText.showText(msg);
    }
}
