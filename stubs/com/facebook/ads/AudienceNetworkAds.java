// Stand-in for the Audience Network SDK: answers an error.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Nothing to set up: the stand-in never contacts an ad server. */
    public static void initialize(Context context) {
    }
}
