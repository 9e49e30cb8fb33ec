/*
 * An image banner that paints a decoded bitmap, stretched to its bounds, as its own background.
 * setData loads the bitmap from the app's private files, using bannerPicUrl as the file name.
 * onLayout then redraws that bitmap at the view's current laid-out size.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import java.io.FileInputStream;

import net.cyneza.credit.common.AppContextHolder;
import net.cyneza.credit.common.Logger;
import net.cyneza.credit.data.vo.BannerInfo;

public class ImageAdView extends RelativeLayout {
	private static final String TAG = "------------->";
	private Bitmap bitmap;
	private BannerInfo bannerInfo;

	/**
	 * The background is rebuilt at the new size on every layout that has an area. The bitmap is
	 * stretched from its own bounds to the whole view; for example, a 320x50 image in a 480x75 view
	 * is scaled by 1.5 both ways.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (this.bitmap != null && r > l && b > t) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(Color.WHITE);
			Rect rect1 = new Rect(0, 0, this.bitmap.getWidth(),
					this.bitmap.getHeight());
			Rect rect2 = new Rect(0, 0, r - l, b - t);
			// A new ARGB_8888 bitmap is made on every such layout. At 480 by 75 pixels that is 480
			// × 75 × 4 = 144000 bytes.
			Bitmap bkg = Bitmap.createBitmap(r - l, b - t,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bkg);
			canvas.save();
			RectF rct = new RectF(rect2);
			// Zero radii make this a plain white rectangle over the whole area. SRC_IN then keeps
			// bitmap pixels only where that white mask lies, which is everywhere, so the result is
			// just the scaled bitmap.
			canvas.drawRoundRect(rct, 0.0F, 0.0F, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(this.bitmap, rect1, rect2, paint);
			canvas.restore();
			super.setBackgroundDrawable(new BitmapDrawable(bkg));
		}
	}

	public ImageAdView(Context context) {
		super(context);
	}

	public static ImageAdView create(Context context, BannerInfo bannerVO) {
		ImageAdView view = null;
		if (bannerVO != null) {
			view = new ImageAdView(context);
			view.setData(bannerVO);
		}

		return view;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setData(BannerInfo vo) {
		this.bannerInfo = vo;
		// The load happens only when no bitmap is held yet, so a bitmap set earlier through
		// setBitmap or setData wins. A null or empty name skips the load.
		if ((vo.bannerPicUrl != null) && (vo.bannerPicUrl.length() > 0) && (this.bitmap == null))
			try {
				FileInputStream fis = AppContextHolder.getInstance()
						.getContext().openFileInput(vo.bannerPicUrl);
				// decodeStream returns null for data it cannot decode. In that case the view keeps
				// no bitmap, and onLayout draws nothing.
				this.bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (Exception e) {
				Logger.log(TAG, "[ImageAdView] setData() failed! bannerPicUrl="
						+ vo.bannerPicUrl + " !" + e);
			}
		if (this.bitmap != null)
			setBitmap(this.bitmap);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
