// Stand-in for the AdMob SDK: answers no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in never contacts an ad server. */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String appId) {
    }
}
