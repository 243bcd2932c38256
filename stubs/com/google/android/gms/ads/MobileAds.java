// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served by any registry).
// initialize only records the application id; no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile String applicationCode;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        MobileAds.applicationCode = applicationCode;
    }
}
