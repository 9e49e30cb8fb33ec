package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.widget.TextView;

/**
 * One-line title of a text banner; a title too long for the line scrolls across it once
 * startScroll has run.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine();
        setTextColor(Color.WHITE);
        setTextSize(16.0F);
        setEllipsize(TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void showText(String text) {
        setText(text);
    }

    // A marquee runs only while its view is selected.
    public void startScroll() {
        setSelected(true);
    }
}
