/*
 * Loads Google Mobile Ads banners and interstitials through one shared instance that initializes
 * the SDK when it is built. Both loads do nothing while SharedPref.getInApp() is true, and both
 * turn SDK failure codes into string constants passed with the caller's tag to AdsCallBack. The
 * interstitial path reuses one InterstitialAd: loadAd creates it and starts a request with no
 * listener, while loadInterstitialAd shows an ad already loaded or requests one that shows itself
 * on load. mIsInterAdRequested blocks repeat interstitial calls until the ad fails, opens, leaves
 * the app or closes.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.content.Context;
import android.view.View;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobUtils {
    /**
     * Null until loadAd first runs; after that the same object is reused for every later request.
     */
    public InterstitialAd interstitialAd;
    private Context mContext;
    /**
     * Built on the first getInstance call and kept for the process, holding that first call's
     * context; contexts passed later are ignored.
     */
    private static AdMobUtils sInstance;
    /**
     * While true, loadInterstitialAd returns at once; only the listener set in that method clears
     * it.
     */
    public boolean mIsInterAdRequested = false;

    private static final String ERROR_NETWORK = "error_network";
    private static final String ERROR_NO_FILL = "error_no_fill";
    private static final String ERROR_INVALID_REQUEST = "error_invalid_request";
    private static final String ERROR_INTERNAL = "error_internal";

    private AdMobUtils(Context context) {
        mContext = context;
        MobileAds.initialize(mContext);
    }

    public static AdMobUtils getInstance(Context context) {
        // Example: a call from one Activity and then from a second both return the instance built
        // with the first Activity's context.
        if (sInstance == null) sInstance = new AdMobUtils(context);
        return sInstance;
    }

    public void loadBannerAd(AdView adView, String tag, AdsCallBack adsCallBack) {
        try {
            // When getInApp() is true nothing is requested and adsCallBack is never called.
            if (!new SharedPref(mContext).getInApp()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // A successful banner load only makes the view visible; adsCallBack hears
                        // nothing about it.
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Only these four codes reach adsCallBack; any other code produces no
                        // callback. Each constant names its own cause.
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                adsCallBack.onAdFailedToLoad(tag, ERROR_INTERNAL);
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                adsCallBack.onAdFailedToLoad(tag, ERROR_INVALID_REQUEST);
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                adsCallBack.onAdFailedToLoad(tag, ERROR_NETWORK);
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                adsCallBack.onAdFailedToLoad(tag, ERROR_NO_FILL);
                                break;
                        }

                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in the request or listener setup is printed and swallowed, so the
            // caller gets no callback.
            e.printStackTrace();
        }

    }

    public void loadInterstitialAd(String placement, String tag, AdsCallBack adsCallBack) {
        try {
            if (!new SharedPref(mContext).getInApp()) {
                if (!mIsInterAdRequested) {
                    mIsInterAdRequested = true;
                    //load and show
                    if (!isAdLoaded()) {
                        //reload ad
                        loadAd();
                    } else {
                        // An ad already loaded is shown at once instead of requesting another.
                        interstitialAd.show();
                    }
                    // Set after loadAd, because loadAd clears the listener with
                    // setAdListener(null); setting it first would leave the new request with no
                    // listener. interstitialAd is non-null here, since either isAdLoaded found it
                    // or loadAd created it.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Reports the load with the caller's placement and tag, then shows the
                            // ad straight away.
                            adsCallBack.onAdLoaded(placement, tag);
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                            switch (errorCode) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    adsCallBack.onAdFailedToLoad(tag, ERROR_INTERNAL);
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    adsCallBack.onAdFailedToLoad(tag, ERROR_INVALID_REQUEST);
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    adsCallBack.onAdFailedToLoad(tag, ERROR_NETWORK);
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    adsCallBack.onAdFailedToLoad(tag, ERROR_NO_FILL);
                                    break;
                            }
                            // Cleared after the switch, so even an unmapped error code, which
                            // sends no callback, lets the next call try again.
                            mIsInterAdRequested = false;
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                            mIsInterAdRequested = false;
                        }

                        @Override
                        public void onAdLeftApplication() {
                            mIsInterAdRequested = false;
                        }

                        @Override
                        public void onAdClosed() {
                            mIsInterAdRequested = false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdLoaded(){
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void loadAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));
        }
        // Drops any listener left by loadInterstitialAd, so a preload started here does not
        // trigger that listener's automatic show when it completes.
        interstitialAd.setAdListener(null);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * onAdLoaded receives the caller's placement and tag; onAdFailedToLoad receives the tag and
     * one of the error constants above.
     */
    public interface AdsCallBack {
        void onAdLoaded(String placement, String message);

        void onAdFailedToLoad(String placement, String error);
    }
}
