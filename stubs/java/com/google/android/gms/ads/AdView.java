// Stand-in for the Google Mobile Ads banner view, which is not rebuilt here. It never fills an
// ad: loadAd asks for nothing, no listener call follows, and the banner keeps the visibility
// that its layout gives it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Ignores the listener, which Google's AdView keeps and calls.
     */
    public void setAdListener(AdListener adListener) {
    }
}
