/*
 * Opens MainActivity, checks its two tabs, and then taps every Home button in turn. The open()
 * helper checks which activity each button starts and launches it from that intent. It then
 * presses Back and requires the screen to finish, returning the intent so the test can check
 * extras. With the link field empty the browser gets the default site from preferences, and typed
 * text is passed through unchanged.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeReachesEveryScreenAndEachComesBackWithBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the tab layout is filled before its tabs are read.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());

        Intent browser = open(main, R.id.browserBtn, BrowserActivity.class);
        assertEquals(new SharedPref(main).getDefaultWeb(), browser.getStringExtra("url"));
        assertTrue(browser.getBooleanExtra("new_tab", false)); // beside the saved tabs, not over the one in front
        ((EditText) main.findViewById(R.id.linkEt)).setText("example.com");
        assertEquals("example.com", open(main, R.id.browserBtn, BrowserActivity.class).getStringExtra("url"));
        // Trending opens the channel at position 0; -1 as the default makes a missing extra fail.
        assertEquals(0, open(main, R.id.trendingBtn, DmVideoListActivity.class).getIntExtra("CHANNEL_POS", -1));
        open(main, R.id.whatsBtn, WhatsActivity.class);
        // History and bookmarks open the same list screen; the "activity" extra selects the table
        // and "main" marks it as opened from Home.
        Intent history = open(main, R.id.historyBtn, HistoryActivity.class);
        assertEquals("history", history.getStringExtra("activity"));
        assertTrue(history.getBooleanExtra("main", false));
        Intent bookmarks = open(main, R.id.bookmarksBtn, HistoryActivity.class);
        assertEquals("bookmark", bookmarks.getStringExtra("activity"));
        assertTrue(bookmarks.getBooleanExtra("main", false));
        open(main, R.id.settingsBtn, SettingsActivity.class);
    }

    /** Taps a Home button, starts the screen it asks for and leaves it with back. */
    private static Intent open(MainActivity main, int button, Class<? extends Activity> screen) {
        main.findViewById(button).performClick();
        // Takes the intent this tap started, so each call checks only its own button.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        opened.onBackPressed();
        // Idles so anything Back posts runs before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSimpleName() + " closes with back", opened.isFinishing());
        return intent;
    }
}
