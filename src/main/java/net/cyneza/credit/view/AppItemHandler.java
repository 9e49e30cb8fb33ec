package net.cyneza.credit.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Download and install events for one app row, posted from any thread; a message's what is the
 * status code that AppItemView.updateStatus shows.
 */
public class AppItemHandler extends Handler {
    private AppItemView view;

    public AppItemHandler(AppItemView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        this.view.updateStatus(msg.what);
    }
}
