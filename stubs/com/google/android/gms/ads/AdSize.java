// Stand-in for AdMob's ad sizes: no ad service is here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
