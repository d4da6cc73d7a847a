// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (not served): nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
