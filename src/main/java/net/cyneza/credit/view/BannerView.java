/*
 * A banner container that stacks a content layer under a FrameView, both filling the banner.
 * Content added later goes into the lower layer, so the frame stays on top and takes taps. create
 * chooses the content by bannerVO.type: 0 gives an image ad, 1 a text ad, and 2 a WebView that
 * loads webUrl with the frame hidden. A null record or any other type gives an empty banner.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.cyneza.credit.IAdViewNotifier;
import net.cyneza.credit.data.vo.BannerInfo;

public class BannerView extends RelativeLayout {
	private RelativeLayout contentLayout;
	private FrameView frame;
	private BannerInfo bannerInfo;

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BannerView(Context context) {
		super(context);
		initViews(context);
	}

	public static BannerView create(Context context, BannerInfo bannerVO,
			IAdViewNotifier notifier) {
		BannerView bannerView = new BannerView(context);

		if (bannerVO != null) {
			bannerView.setData(bannerVO);
			View contentView = null;
			switch (bannerVO.type) {
			case 0:
				contentView = ImageAdView.create(context, bannerVO);
				break;
			case 1:
				contentView = TextAdView.create(context, bannerVO);
				break;
			case 2:
				// With the frame gone, taps on a web banner reach the WebView directly.
				bannerView.frame.setVisibility(View.GONE);
				contentView = new WebView(context);
				((WebView) contentView).loadUrl(bannerVO.webUrl);
				break;
			default:
				break;
			}

			// contentView stays null when the type matches no case, so the banner keeps only the
			// frame.
			if (contentView != null) {
				bannerView.addContent(contentView);
			}
		}

		return bannerView;
	}

	private void initViews(Context context) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.contentLayout = new RelativeLayout(context);
		// The content layer is added first so it is drawn beneath the frame.
		addView(contentLayout, layoutParams);

		this.frame = new FrameView(context);
		addView(this.frame, layoutParams);
	}

	public void addContent(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.contentLayout.addView(view, layoutParams);
	}

	/**
	 * The action is stored in the frame's public clickAction field, where the frame's click
	 * listener can reach it.
	 */
	public void setClickRunnable(Runnable action) {
		this.frame.clickAction = action;
	}

	public void setData(BannerInfo bannerVO) {
		this.bannerInfo = bannerVO;
		this.frame.setBannerVO(bannerVO);
	}
}
