package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's banner view: no ad service is reached. It is a plain view that shows
 * the word "Ad" where the banner would be.
 */
public class AdView extends TextView {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setText("Ad");
        setHeight(adSize.height);
    }

    /** No ad service is reached, so there is nothing to load. */
    public void loadAd(AdRequest request) {
    }
}
