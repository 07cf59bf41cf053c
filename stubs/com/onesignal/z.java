// Stand-in for the push service's start, as UILApplication calls it: no push service is here, so
// it does nothing.
package com.onesignal;

import android.content.Context;

public class z {
    public static z a(Context context) {
        return new z();
    }

    public void a() {
    }
}
