package net.cyneza.credit.view;

import android.view.View;

/**
 * A click on the frame runs the action that BannerView.setClickRunnable gave it, if any.
 */
public class FrameClickListener implements View.OnClickListener {
    private FrameView frame;

    public FrameClickListener(FrameView frame) {
        this.frame = frame;
    }

    public void onClick(View view) {
        if (this.frame.clickAction != null)
            this.frame.clickAction.run();
    }
}
