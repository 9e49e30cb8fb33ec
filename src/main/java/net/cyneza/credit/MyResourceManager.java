/*
 * Decodes the SDK's bitmaps from assets, opened through the context AppContextHolder holds, or
 * from plain file paths. An asset read needs that context set first: with none, getContext() is
 * null and the call throws instead of returning null.
 */
package net.cyneza.credit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import net.cyneza.credit.common.AppContextHolder;
import net.cyneza.credit.common.Logger;

/**
 * Reads the SDK's pictures: those packed in the app's assets, and those saved as files.
 */
public class MyResourceManager {
    private static final String TAG = "MyResourceManager";
    private static final MyResourceManager instance = new MyResourceManager();

    public static MyResourceManager getInstance() {
        return instance;
    }

    /**
     * A missing or unreadable asset is logged and gives null; a stream that opens but won't decode
     * also gives null, from BitmapFactory.
     */
    public Bitmap getAssetBitmap(String name) {
        try {
            InputStream is = AppContextHolder.getInstance().getContext()
                    .getAssets().open(name);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            return bm;
        } catch (IOException e) {
            Logger.log(TAG, "getAssetBitmap() failed! name=" + name + " !" + e);
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
