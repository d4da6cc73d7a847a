// Stand-in for AdMob's com.google.android.gms.ads.MobileAds (play-services-ads, not served): no ads service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
