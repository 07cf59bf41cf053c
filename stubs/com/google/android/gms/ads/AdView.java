// Stand-in for AdMob's banner view: no ad service is here, so it stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing and checks nothing, unlike the SDK, which throws when the ad size or unit id
     * is unset.
     */
    public void loadAd(AdRequest request) {
    }
}
