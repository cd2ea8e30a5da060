/*
 * Drives SettingsActivity under Robolectric by tapping real rows of its preference list, then
 * checks what SharedPref stored, what the screen shows and what the browser does once it gets the
 * settings result back. The helpers find the PreferenceFragment placed in android.R.id.content,
 * look preferences up by string key and click the matching ListView row. shown() and stored()
 * render the same eight values in the same order, so the screen and the storage can be compared as
 * one string. The first test changes everything after opening settings from the browser's menu;
 * the second starts from preset values, resets them, then runs the cache, cookie and data actions.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivityTest.answer;
import static com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivityTest.browser;
import static com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivityTest.idle;
import static com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.HistoryActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Every preference of pref_main, from the browser menu and from Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The six two-state preferences, in the order both shown() and stored() print them; one click
     * on a row flips its toggle.
     */
    private static final int[] TOGGLES = {R.string.key_full_screen, R.string.key_desktop_ua,
            R.string.key_night_mode, R.string.key_save_history, R.string.key_block_ads, R.string.key_wifi_download};

    /**
     * Builds the activity from the given intent and runs it through setup, then calls idle()
     * before handing it to the test.
     */
    private static SettingsActivity settings(Intent intent) {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return s;
    }

    /**
     * The fragment is whatever sits in the activity's content view; the cast fails if that is not
     * a PreferenceFragment.
     */
    private static PreferenceFragment fragment(SettingsActivity s) {
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Preference pref(SettingsActivity s, int key) {
        return fragment(s).findPreference(s.getString(key));
    }

    /** Taps the preference's row in the settings list. */
    private static void click(SettingsActivity s, int key) {
        // Rows are matched by identity against the Preference object, so only the row holding that
        // preference is clicked; a key with no row clicks nothing and the test fails on its later
        // asserts.
        ListView lv = fragment(s).getView().findViewById(android.R.id.list);
        for (int i = 0; i < lv.getCount(); i++) if (lv.getItemAtPosition(i) == pref(s, key)) lv.performItemClick(null, i, i);
        idle();
    }

    /**
     * Taps the row and returns the next intent the activity started, or null if the tap started
     * nothing.
     */
    private static Intent opened(SettingsActivity s, int key) {
        click(s, key);
        return shadowOf(s).getNextStartedActivity();
    }

    /** The toggles' states and the two summaries on screen, in the order of stored(). */
    private static String shown(SettingsActivity s) {
        String shown = "";
        for (int key : TOGGLES) shown += ((TwoStatePreference) pref(s, key)).isChecked() + " ";
        return shown + pref(s, R.string.key_home_page).getSummary() + " " + pref(s, R.string.key_download_path).getSummary();
    }

    /**
     * Reads the values straight from SharedPref: the six toggles in TOGGLES order, then the home
     * page and the download path.
     */
    private static String stored(SharedPref p) {
        return p.getFullScreen() + " " + p.getDesktopUA() + " " + p.getNightMode() + " " + p.getSaveHistory() + " "
                + p.getAddBlocker() + " " + p.getDownloadWifiOnly() + " " + p.getDefaultWeb() + " " + p.getDownloadPth();
    }

    @Test
    public void preferencesStoreTheirChangesAndTheBrowserAppliesThemOnReturn() {
        // The settings intent comes from the browser's own menu item, so the result can later be
        // delivered back to that same browser.
        BrowserActivity b = browser("http://127.0.0.1/a");
        Intent intent = menu(b, R.id.settings);
        SettingsActivity s = settings(intent);
        SharedPref sp = new SharedPref(s);
        click(s, R.string.key_home_page);
        // Confirms the home page dialog with the new address typed into its edit field.
        answer("Home page", BUTTON_POSITIVE, android.R.id.edit, "http://127.0.0.1/home");
        for (int key : TOGGLES) click(s, key);

        // the download folder comes from the folder picker
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The folder must exist for the picker to list it; mkdirs returns false, failing the test,
        // if it was already there.
        assertTrue(movies.mkdirs());
        click(s, R.string.key_download_path);
        // peek leaves the request in the queue; its intent is reused both to start the picker and
        // to match the result handed back.
        Intent pick = shadowOf(s).peekNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(lib.folderpicker.FolderPicker.class, pick).setup().get();
        // The picker's root layout holds the folder list at child 1 and the confirming button at
        // child 2.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) layout.getChildAt(1)).performItemClick(0);
        layout.getChildAt(2).performClick();
        // Gives the settings activity the picker's result code and data, as if the picker had
        // finished on its own.
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The toggles read as their defaults flipped once, and the picked folder is stored with a
        // trailing slash.
        assertEquals("true true true false false true http://127.0.0.1/home " + movies + "/", stored(sp));
        assertEquals(stored(sp), shown(s));
        // Full screen applies at once to the settings window itself, not only on return to the
        // browser.
        assertTrue((s.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(MainActivity.isDesktopUATemp);

        // Clear history and delete bookmark both open an activity, told by the "activity" extra
        // which list to show.
        assertEquals("history", opened(s, R.string.key_clear_history).getStringExtra("activity"));
        assertEquals("bookmark", opened(s, R.string.key_delete_bookmark).getStringExtra("activity"));
        Intent help = opened(s, R.string.key_help);
        assertEquals(IntroActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("main", false));
        assertEquals("mailto:", opened(s, R.string.key_send_feedback).getDataString());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                opened(s, R.string.key_privacy_policy).getComponent().getClassName());

        // back in the browser: desktop agent reload, no ad blocker, night mode
        int reloads = shadowOf(b.getCurrentWebView()).getReloadInvocations();
        s.onBackPressed();
        // Passing the original request intent lets the browser treat this as the answer to its
        // settings request.
        shadowOf(b).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(BrowserActivity.desktopUA, b.getCurrentWebView().getSettings().getUserAgentString());
        assertEquals(reloads + 1, shadowOf(b.getCurrentWebView()).getReloadInvocations());
        // With ad blocking switched off, the browser drops its AdBlocker.
        assertEquals(null, b.adBlocker);
        assertEquals(Color.BLACK, ((ColorDrawable) b.findViewById(R.id.main_layout).getBackground()).getColor());
    }

    @Test
    public void resetRestoresDefaultsAndTheDataPreferencesAskFirst() throws Exception {
        // Uses the application context, so the stored values can be read and written before any
        // activity exists.
        SharedPref sp = new SharedPref(RuntimeEnvironment.getApplication());
        // Captured before any write, while the test run still holds the default values.
        String defaults = stored(sp);
        sp.setFullScreen(true);
        sp.setDesktopUA(true);
        sp.setNightMode(true);
        sp.setSaveHistory(false);
        sp.setAddBlocker(false);
        sp.setWifiDownload(true);
        sp.setDefaultWeb("http://127.0.0.1/home");
        sp.setDownloadPth("/sdcard/x/");
        SettingsActivity s = settings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The rows are built from the stored values, not from the defaults.
        assertEquals(stored(sp), shown(s));
        click(s, R.string.key_reset_setting);
        answer("Reset All Settings?", BUTTON_POSITIVE);
        // Reset writes the defaults to storage and refreshes the rows on screen as well.
        assertEquals(defaults, stored(sp));
        assertEquals(defaults, shown(s));

        // A nested folder with a file checks that the cache is emptied recursively: even the
        // parent img folder must be gone afterwards.
        File nested = new File(s.getCacheDir(), "img/one");
        assertTrue(nested.mkdirs() && new File(nested, "f").createNewFile());
        click(s, R.string.key_clear_cache);
        assertFalse(nested.getParentFile().exists());
        assertEquals("Cleared.", ShadowToast.getTextOfLatestToast());
        SettingsActivity.MainPreferenceFragment f = (SettingsActivity.MainPreferenceFragment) fragment(s);
        // deleteDir gives false both for null and for a folder that no longer exists; a true from
        // either fails the assertion.
        assertFalse(f.deleteDir(null) || f.deleteDir(nested));

        CookieManager.getInstance().setCookie("http://127.0.0.1/", "k=v");
        click(s, R.string.key_clear_cookies);
        // Cancelling leaves the cookie in place; only the positive button removes the cookies.
        answer("Delete All Cookies?", BUTTON_NEGATIVE);
        assertTrue(CookieManager.getInstance().hasCookies());
        click(s, R.string.key_clear_cookies);
        answer("Delete All Cookies?", BUTTON_POSITIVE);
        assertFalse(CookieManager.getInstance().hasCookies());

        click(s, R.string.key_delete_data);
        answer("Delete Data Directory?", BUTTON_NEGATIVE); // Delete would run "pm clear" on this host
        // The negative answer keeps the activity open.
        assertFalse(s.isFinishing());
    }
}
