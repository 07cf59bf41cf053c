// Stand-in for Appnext's interstitial: no ad service is here, so every load fails and nothing shows.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId) {
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    /**
     * Reports the error on the main thread after this returns, to the callback set by then.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onAdError != null) {
                    onAdError.adError("No Ads");
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }

    /**
     * The callback is dropped and never called, unlike the Appnext SDK, which calls it when an ad
     * loads.
     */
    public void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }
}
