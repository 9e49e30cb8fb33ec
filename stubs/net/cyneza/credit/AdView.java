/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt here: the view takes
 * its place at the bottom of the puzzle screen and shows no ad.
 */
package net.cyneza.credit;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context) {
		super(context);
	}
}
