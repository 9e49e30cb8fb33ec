package net.cyneza.credit.common;

import android.content.Context;

/**
 * Holds the application context that the SDK's init hands over, for views that read the app's
 * files and assets.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
