/*
 * Tests the interstitial and banner ad flow through MethodUtils, AdMobUtils and AdsUtilFb, using
 * stubs in which AdMob answers no fill and Audience Network answers an error. The stubs post these
 * answers to the main looper, so each step is followed by ShadowLooper.idleMainLooper before its
 * results are checked. The ad state lives in static fields, which are reset by reflection before
 * every test.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivity;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdMobUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The ad state is static and process-wide: start each test from a fresh process's state. */
    @Before
    public void freshAdState() throws Exception {
        setStatic(MethodUtils.class, "showAds", false);
        setStatic(AdMobUtils.class, "sInstance", null);
        setStatic(AdsUtilFb.class, "sInstance", null);
    }

    @Test
    public void everySecondInterstitialAsksAdMobThenAudienceNetworkAndBannersStayHidden() throws Exception {
        MethodUtils methodUtils = new MethodUtils(app);
        methodUtils.showInterstitialAd();
        // Runs any answers the stubs posted; without this call, failure callbacks would not have
        // run yet when the asserts check.
        ShadowLooper.idleMainLooper();
        assertNull("the first call only arms", AdMobUtils.getInstance(app).interstitialAd);

        methodUtils.showInterstitialAd();
        ShadowLooper.idleMainLooper();
        assertNotNull(AdMobUtils.getInstance(app).interstitialAd);
        assertFalse("AdMob's no fill clears the request flag", AdMobUtils.getInstance(app).mIsInterAdRequested);
        assertNotNull("no fill falls back to Audience Network", field(AdsUtilFb.getInstance(app), "interstitialAd"));
        StringBuilder fb = new StringBuilder();
        // The expected "fb error" shows the placement being passed through, with the failure
        // reported as "error" rather than the stub's "No fill" text.
        AdsUtilFb.getInstance(app).loadInterstitialAd("", "fb", new AdsUtilFb.AdsCallBack() {
            public void onAdLoaded(String placement, String message) { fb.append("loaded"); }
            public void onAdFailedToLoad(String placement, String error) { fb.append(placement + " " + error); }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("Audience Network's answer reaches the caller", "fb error", fb.toString());

        // The "activity" extra set to "history" is passed in to open the screen that hosts the
        // banner container.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class).putExtra("activity", "history")).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup banner = history.findViewById(R.id.smartBannerView);
        assertEquals(1, banner.getChildCount());
        assertEquals("a banner with no fill takes no room", 0, banner.getHeight());
    }

    @Test
    public void withTheInAppFlagNoAdIsRequested() {
        // The in-app flag is set before MethodUtils is built. Two calls would otherwise request an
        // ad on the second call, so two are made here.
        new SharedPref(app).setInApp(true);
        MethodUtils methodUtils = new MethodUtils(app);
        methodUtils.showInterstitialAd();
        methodUtils.showInterstitialAd();
        ShadowLooper.idleMainLooper();
        assertNull(AdMobUtils.getInstance(app).interstitialAd);
        assertFalse(AdMobUtils.getInstance(app).mIsInterAdRequested);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private statics of exactly this class; the null owner in set is
        // allowed because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the owner's runtime class, not at inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
