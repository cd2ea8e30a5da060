/*
 * Loads Audience Network banner and interstitial ads, skipping both while SharedPref.getInApp() is
 * true, and reports through its own AdsCallBack. The SDK is initialized in the constructor, and
 * getInstance keeps the first instance built. Each loadInterstitialAd call reuses one
 * InterstitialAd object and starts a fresh request whose listener shows the ad as soon as it
 * loads, then reports success. Any load error, whatever its cause, is reported with the single
 * ERROR string.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.content.Context;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdsUtilFb {
    /**
     * Holds the first instance built by getInstance; the constructor is public, so other instances
     * can also exist, each initializing the SDK again.
     */
    private static AdsUtilFb sInstance;
    private Context mContext;
    private InterstitialAd interstitialAd;
    private boolean mIsInterAdRequested = false;

    private static final String ERROR_NETWORK = "error_internal";
    private static final String ERROR_NO_FILL = "error_internal";
    /**
     * LOADED and ERROR are the only strings this class passes to AdsCallBack.
     */
    private static final String LOADED = "loaded";
    private static final String ERROR = "error";

    public AdsUtilFb(Context context) {
        mContext = context;

        AudienceNetworkAds.initialize(mContext);
    }

    public static AdsUtilFb getInstance(Context context) {
        if (sInstance == null) sInstance = new AdsUtilFb(context);
        return sInstance;
    }

    public void loadBannerAd(AdView view, String tag, AdsCallBack adsCallBack) {
        try {
            if (!new SharedPref(mContext).getInApp()) {
                // The listener travels inside the load config, so it is attached to this request
                // before the load starts.
                view.loadAd(view.buildLoadAdConfig()
                        .withAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Every banner error is reported as ERROR with the tag; successful
                                // loads are not reported.
                                adsCallBack.onAdFailedToLoad(tag, ERROR);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        }).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadInterstitialAd(String placement, String tag, AdsCallBack adsCallBack) {
        try {
            if (!new SharedPref(mContext).getInApp()) {
                // Creates interstitialAd if needed, so it is non-null for the builder call below.
                // Every call starts a new load on the same object, with the listener in its config.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(mContext, mContext.getString(R.string.fb_interstitial_id));
                }
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                adsCallBack.onAdFailedToLoad(tag, ERROR);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Shows first, then reports; the callback gets the tag as its
                                // first argument and LOADED as the message.
                                showInterstitial();
                                adsCallBack.onAdLoaded(tag, LOADED);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        }).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showInterstitial() {
        // Shows only an ad that is loaded and not invalidated; otherwise the call does nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }

    public boolean isAdLoaded(){
        // Unlike showInterstitial, this does not check invalidation, so it can return true for an
        // ad that showInterstitial would refuse to show.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void loadAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(mContext, mContext.getString(R.string.fb_interstitial_id));
        }
        // Starts a request without building a config, so no listener is supplied by this call.
        interstitialAd.loadAd();
    }

    /**
     * onAdLoaded receives the tag and LOADED; onAdFailedToLoad receives the tag and ERROR.
     */
    public interface AdsCallBack {
        void onAdLoaded(String placement, String message);

        void onAdFailedToLoad(String placement, String error);
    }

}
