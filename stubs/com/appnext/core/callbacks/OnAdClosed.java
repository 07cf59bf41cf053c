// Stand-in for Appnext's close callback: no ad service is here.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
