/*
 * Stand-in for the ad service's SDK entry point. The ad service is not rebuilt here: this shows
 * no ad and opens no screen, it only logs what it was asked. init hands the application context
 * to the SDK's AppContextHolder, which the SDK's views read.
 */
package net.cyneza.credit;

import android.content.Context;
import android.util.Log;

import net.cyneza.credit.common.AppContextHolder;

public class CynezaCredit {
	private static final String TAG = "CynezaCredit";

	public static void init(Context context, String appId, String appSecret, boolean testMode) {
		AppContextHolder.getInstance().setContext(context.getApplicationContext());
		Log.i(TAG, "init " + appId);
	}

	public static void setPushAdIcon(int resId) {
		Log.i(TAG, "setPushAdIcon " + resId);
	}

	public static void getPushAd() {
		Log.i(TAG, "getPushAd");
	}

	public static void showAppOffers() {
		Log.i(TAG, "showAppOffers");
	}

	public static void showAppFeedback() {
		Log.i(TAG, "showAppFeedback");
	}
}
