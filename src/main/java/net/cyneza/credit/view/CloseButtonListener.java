package net.cyneza.credit.view;

import android.view.View;

/**
 * The close button hides the frame's close panel.
 */
public class CloseButtonListener implements View.OnClickListener {
    private FrameView frame;

    public CloseButtonListener(FrameView frame) {
        this.frame = frame;
    }

    public void onClick(View view) {
        this.frame.overlay.setVisibility(View.GONE);
    }
}
