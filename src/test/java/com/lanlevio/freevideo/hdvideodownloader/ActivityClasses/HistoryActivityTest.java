/*
 * Exercises bookmarks and browsing history through BrowserActivity and HistoryActivity, reading
 * the places database directly to check what was stored. Shared helpers drive the browser: go()
 * types a URL and presses Enter, menu() picks an overflow item, and answer() fills in and confirms
 * dialogs. The list screen is opened either for a result from the browser or from Home with the
 * "main" extra. When it is opened for a result, a pick is handed back with receiveResult. When it
 * is opened from Home, a pick starts a new browser.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.lanlevio.freevideo.hdvideodownloader.Bookmark;
import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Bookmarks and history, from the browser and from Home, on the real places database. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Three distinct loopback URLs, so the dumped rows show which page was stored.
     */
    private static final String A = "http://127.0.0.1/a", B = "http://127.0.0.1/b", C = "http://127.0.0.1/c";

    /**
     * Runs every task posted to the main looper, such as dialogs shown via a post and their button
     * handlers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns each row as "title|url;" in query order and "" for an empty table; table is only
     * ever one of the fixed names below.
     */
    private static String rows(String table) {
        String rows = "";
        try (Cursor c = new PlacesDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT title, url FROM " + table, null)) {
            while (c.moveToNext()) rows += c.getString(0) + "|" + c.getString(1) + ";";
        }
        return rows;
    }

    /** Checks the latest dialog's title, types text into one of its fields if given, presses a button. */
    static void answer(String title, int button, int field, String text) {
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        if (text != null) ((EditText) d.findViewById(field)).setText(text);
        d.getButton(button).performClick();
        idle();
    }

    static void answer(String title, int button) {
        answer(title, button, 0, null);
    }

    static BrowserActivity browser(String url) {
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BrowserActivity.class).putExtra("url", url)).setup().get();
    }

    /** Types a URL into the address bar and presses Enter; the page finishes loading. */
    private static void go(BrowserActivity b, String url) {
        // Completes the load already under way before typing, so a URL typed by one go() call only
        // finishes loading when the next one runs.
        shadowOf(b.getCurrentWebView()).performSuccessfulPageLoadClientCallbacks();
        b.searchET.setText(url);
        b.searchET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static Intent menu(BrowserActivity b, int item) {
        // Advances the clock 2 s so this tap is not swallowed by the 1 s guard after an earlier
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // taps within 1 s are ignored
        b.findViewById(R.id.menu_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the item's listener directly instead of clicking the popup; returns the intent
        // started for a result, or null when the item starts nothing, as with the private tab.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowActivity.IntentForResult next = shadowOf(b).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    private static HistoryActivity list(Intent intent) {
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static void longPress(HistoryActivity h, int position) {
        ListView lv = h.findViewById(R.id.listView);
        // The listener is called directly with a null view and the position reused as the row id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookmarkButtonAddsUpdatesDeletesAndTheMenuListLoadsAPick() {
        BrowserActivity b = browser(A);
        ImageView button = b.findViewById(R.id.makeBookmark);
        // The page has no bookmark yet, so the tap asks to add one; the typed title is stored
        // beside the page URL.
        button.performClick();
        answer("Add Bookmark?", BUTTON_POSITIVE, R.id.title, "Page");
        assertEquals(R.drawable.bookmarked, icon(button));
        assertEquals("Page|" + A + ";", rows("bookmarks"));
        // On a bookmarked page the same button asks to update; the positive button overwrites the
        // title in the single existing row.
        button.performClick();
        answer("Update Bookmark?", BUTTON_POSITIVE, R.id.title, "Mine");
        assertEquals("Mine|" + A + ";", rows("bookmarks"));

        // browse elsewhere, then pick the bookmark from the menu's list: the browser loads it
        go(b, B);
        Intent intent = menu(b, R.id.showBookmarks);
        HistoryActivity h = list(intent);
        ListView lv = h.findViewById(R.id.listView);
        assertEquals(1, lv.getCount());
        shadowOf(lv).performItemClick(0);
        assertTrue(h.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the list's result
        // is passed to the browser by hand.
        shadowOf(b).receiveResult(intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
        assertEquals(A, shadowOf(b.getCurrentWebView()).getLastLoadedUrl());

        // Back from the list picks nothing and the browser stays where it is
        h = list(menu(b, R.id.showBookmarks));
        h.onBackPressed();
        shadowOf(b).receiveResult(intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
        assertEquals(A, shadowOf(b.getCurrentWebView()).getLastLoadedUrl());

        button.performClick();
        // The negative button of the update dialog deletes the bookmark, restoring the add icon
        // and emptying the in-memory list.
        answer("Update Bookmark?", BUTTON_NEGATIVE);
        assertEquals("", rows("bookmarks"));
        assertEquals(R.drawable.addbookmark, icon(button));
        assertTrue(b.bookmarksList.isEmpty());
    }

    @Test
    public void finishedPagesGoToHistoryAndHomesListOpensAPickInTheBrowser() {
        BrowserActivity b = browser(A);
        go(b, A);
        go(b, B);
        go(b, B); // not twice in a row
        // With history saving switched off, the page finished by the next go() call is not
        // recorded.
        new SharedPref(b).setSaveHistory(false);
        go(b, C);
        new SharedPref(b).setSaveHistory(true);
        // The private-tab item starts no activity; the page loaded in that tab leaves no history
        // row.
        menu(b, R.id.secureTab);
        go(b, A); // private tab
        assertEquals(A + "|" + A + ";" + B + "|" + B + ";", rows("history"));

        // from Home: newest first, long press edits a row, a pick opens the browser on it
        Intent home = new Intent(b, HistoryActivity.class).putExtra("activity", "history").putExtra("main", true);
        HistoryActivity h = list(home);
        ListView lv = h.findViewById(R.id.listView);
        assertEquals(B, ((Bookmark) lv.getItemAtPosition(0)).getUrl());
        // Row 1 is A, since the list shows the newest row first; the rename changes only its
        // title, not the stored order.
        longPress(h, 1);
        answer("History", BUTTON_POSITIVE, R.id.title, "Start");
        assertEquals("Start|" + A + ";" + B + "|" + B + ";", rows("history"));
        shadowOf(lv).performItemClick(1);
        Intent started = shadowOf(h).getNextStartedActivity();
        assertEquals(A, started.getStringExtra("url"));
        BrowserActivity opened = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(A, shadowOf(opened.getCurrentWebView()).getLastLoadedUrl());

        // Delete All asks, then empties the table; on an empty list it does nothing
        h = list(home);
        h.findViewById(R.id.clearAll).performClick();
        answer("Delete all History?", BUTTON_POSITIVE);
        assertEquals("", rows("history"));
        assertEquals(0, ((ListView) h.findViewById(R.id.listView)).getCount());
        // Kept so the test can show that the second Delete All on an empty list opens no new
        // dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        h.findViewById(R.id.clearAll).performClick();
        idle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bookmarkListKeepsStoredOrderAndEditsDeletesAndDeletesAll() {
        // Nine goes in first with the larger id, so the list showing it at position 0 proves it
        // follows stored order, not id order.
        new PlacesDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO bookmarks (id, title, url) VALUES (?, ?, ?), (?, ?, ?)", new Object[]{9, "Nine", C, 3, "Three", A});
        HistoryActivity h = list(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("activity", "bookmark"));
        ListView lv = h.findViewById(R.id.listView);
        assertEquals("Nine", ((Bookmark) lv.getItemAtPosition(0)).getTitle());
        longPress(h, 1);
        // Editing the URL field of row 1 (Three) changes its url to B and keeps its title.
        answer("Bookmark", BUTTON_POSITIVE, R.id.url, B);
        longPress(h, 0);
        answer("Bookmark", BUTTON_NEGATIVE);
        assertEquals("Three|" + B + ";", rows("bookmarks"));
        assertEquals(1, lv.getCount());

        h.findViewById(R.id.clearAll).performClick();
        // Cancelling Delete All leaves the list and the table untouched.
        answer("Delete all bookmarks?", BUTTON_NEGATIVE);
        assertEquals(1, lv.getCount());
        h.findViewById(R.id.clearAll).performClick();
        answer("Delete all bookmarks?", BUTTON_POSITIVE);
        assertEquals("", rows("bookmarks"));
        assertEquals(0, lv.getCount());
    }
}
