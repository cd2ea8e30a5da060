// Stand-in for the Audience Network SDK: answers an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty: every load is answered with an error. */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** The answer is posted, so it goes to the listener set when it arrives. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    /** As in the SDK, the listener takes effect only when the built config is passed to loadAd. */
    public void loadAd(AdViewLoadConfigBuilder config) {
        adListener = config.listener;
        loadAd();
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /** The built config: here the builder itself. */
        public AdViewLoadConfigBuilder build() {
            return this;
        }
    }
}
