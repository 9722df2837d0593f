/*
 * TextView that draws its text in the Roboto Medium font from the app assets. All three
 * constructors run the framework constructor and then set that typeface.
 */
package com.lanlevan.mp3.musicdownload.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextViewBold extends TextView {

    public FontTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each instance builds a new Typeface from the asset file. If the asset is absent,
        // creating the view fails.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto_Medium.ttf"));
    }

    public FontTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto_Medium.ttf"));
    }

    public FontTextViewBold(Context context) {
        super(context);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto_Medium.ttf"));
    }

    /**
     * Drawing is the same as TextView, because the override only delegates to it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
