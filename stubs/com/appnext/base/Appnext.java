// Stand-in for the Appnext SDK's start: no ad service is here, so it does nothing.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
