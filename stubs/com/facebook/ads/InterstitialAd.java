// Stand-in for the Audience Network SDK: answers an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An interstitial that never loads: every load is answered with an error. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /** The answer is posted, so it goes to the listener set when it arrives. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    /** No ad ever loads here. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing loaded, so nothing has gone stale. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Nothing loaded, so nothing to show. */
    public void show() {
    }

    /** As in the SDK, the listener takes effect only when the built config is passed to loadAd. */
    public void loadAd(InterstitialAdLoadConfigBuilder config) {
        adListener = config.listener;
        loadAd();
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /** The built config: here the builder itself. */
        public InterstitialAdLoadConfigBuilder build() {
            return this;
        }
    }
}
