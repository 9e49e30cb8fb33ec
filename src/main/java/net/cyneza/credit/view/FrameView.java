/*
 * A transparent overlay laid on top of a banner. It shows a green tint while pressed, a logo in
 * the top-right corner, and a dark layer holding a close button that starts out hidden. Only the
 * one-argument constructor builds these children and attaches the listeners. A FrameClickListener
 * handles taps on the frame and a CloseButtonListener handles the close button, each created with
 * this view. clickAction and bannerInfo are kept here for those listeners to read.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cyneza.credit.MyResourceManager;
import net.cyneza.credit.data.vo.BannerInfo;

public class FrameView extends RelativeLayout {
    private ImageButton closeButton;
    private ImageView logoView;
    BannerInfo bannerInfo;
    public Runnable clickAction;
    RelativeLayout overlay;

    /**
     * Field initializers run before the constructor body, so both listeners exist by the time
     * initViews attaches them.
     */
    private View.OnClickListener clickListener = new FrameClickListener(this);
    private View.OnClickListener closeListener = new CloseButtonListener(this);

    private void setupBackground() {
        StateListDrawable drawable = new StateListDrawable();

        int selectedColor = Color.argb(68, 0, 255, 0);
        int defaultColor = Color.argb(0, 0, 0, 0);

        // The green tint at alpha 68 of 255 shows only while an enabled frame is pressed. The empty
        // state set matches every state and must stay last, because the first matching entry wins.
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
                new ColorDrawable(selectedColor));
        drawable.addState(new int[0], new ColorDrawable(defaultColor));
        setBackgroundDrawable(drawable);
    }

    public FrameView(Context context) {
        super(context);
        initViews(context);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The logo is added before the overlay, so the overlay draws above the logo when it shows.
     * setEnabled(true) runs before the overlay exists, which works only because the enabled branch
     * never touches the overlay.
     */
    private void initViews(Context context) {
        setupBackground();
        initLogo(context);
        setEnabled(true);
        // The view must be enabled and clickable for a press to change its drawable state and
        // bring up the pressed tint.
        setClickable(true);
        initCloseOverlay(context);
        setOnClickListener(this.clickListener);
    }

    private void initLogo(Context context) {
        this.logoView = new ImageView(context);
        this.logoView.setScaleType(ImageView.ScaleType.CENTER);
        // The logo is read from the app's assets through the MyResourceManager singleton and shown
        // at its own size.
        Bitmap bm = MyResourceManager.getInstance().getAssetBitmap("logo_2.png");
        this.logoView.setImageBitmap(bm);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(this.logoView, layoutParams);
    }

    private void initCloseOverlay(Context context) {
        this.overlay = new RelativeLayout(context);
        this.overlay.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Black at alpha 180 of 255 darkens most of the banner behind the close button whenever
        // the overlay is visible.
        this.overlay.setBackgroundColor(Color.argb(180, 0, 0, 0));
        this.closeButton = new ImageButton(context);
        Bitmap bm = MyResourceManager.getInstance().getAssetBitmap("down.png");
        this.closeButton.setBackgroundDrawable(new BitmapDrawable(bm));
        this.closeButton.setOnClickListener(this.closeListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                220, 50);
        // The button is a fixed 220 by 50 pixels.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.bottomMargin = 20;
        this.closeButton.setLayoutParams(layoutParams);
        // The overlay starts GONE, and nothing in this class makes it visible. setEnabled can only
        // hide it further.
        this.overlay.setVisibility(View.GONE);
        this.overlay.addView(this.closeButton);
        addView(this.overlay);
    }

    public void setBannerVO(BannerInfo vo) {
        this.bannerInfo = vo;
    }

    /**
     * Disabling the frame hides the overlay. Enabling it leaves the overlay's visibility
     * unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled)
            this.overlay.setVisibility(View.INVISIBLE);
    }
}
