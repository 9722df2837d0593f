/*
 * Keeps one lazily created AdManager that loads an interstitial ad for the activity it is given.
 */
package com.lanlevan.mp3.musicdownload.Utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.mp3.musicdownload.R;

/**
 * Holds the app's one interstitial ad.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void createAd(Activity activity) {
        // Each call replaces the previous ad with a new one bound to this activity and starts
        // loading it at once. The ad unit id comes from string resources.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
