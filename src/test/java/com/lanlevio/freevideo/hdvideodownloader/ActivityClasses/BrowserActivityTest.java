/*
 * Robolectric tests that drive BrowserActivity through its views as a user would: navigation
 * buttons, night and full-screen modes, the address bar, tabs, find-in-page, the page menu, long
 * presses, the ad blocker and history suggestions. The static helpers open the menu, type into the
 * address bar and tap tab previews. EngineWebView supplies the WebView calls these features need.
 * Page loads are simulated by calling the WebView client's onPageFinished, and the tab tests
 * destroy the activity and build a new one to check which tabs come back.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.net.http.*;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * EngineWebView is the shadow of every WebView in this class, including those the activity creates
 * for new tabs, so Shadow.extract on any of them yields it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserActivityTest.EngineWebView.class)
public class BrowserActivityTest {

    /** What the web engine gives that Robolectric's WebView leaves out: find results, the focus-node href, the certificate. */
    @Implements(WebView.class)
    public static class EngineWebView extends ShadowWebView {
        /**
         * Kept so a test can deliver find results itself by calling the listener the activity
         * registered.
         */
        WebView.FindListener findListener;
        /**
         * Records searches and steps in call order: findAllAsync adds its text, findNext adds next
         * or prev, so findInPage expects the empty opening search, cat, next, prev.
         */
        final List<String> finds = new ArrayList<>();
        /**
         * Null until a test sets it; getCertificate then returns it for the page info dialog.
         */
        SslCertificate certificate;

        @Implementation protected void setFindListener(WebView.FindListener l) { findListener = l; }
        @Implementation protected void findAllAsync(String s) { finds.add(s); }
        @Implementation protected void findNext(boolean forward) { finds.add(forward ? "next" : "prev"); }
        @Implementation protected SslCertificate getCertificate() { return certificate; }
        /**
         * Only fills the message's data bundle from the current hit-test result, under src for an
         * image and url otherwise; the message is not sent, so the caller reads the bundle after
         * this returns.
         */
        @Implementation protected void requestFocusNodeHref(Message m) {
            WebView.HitTestResult r = getHitTestResult();
            m.getData().putString(r.getType() == WebView.HitTestResult.IMAGE_TYPE ? "src" : "url", r.getExtra());
        }
    }

    static final String PAGE = "http://127.0.0.1:1/page";

    /**
     * new_tab true asks for the start URL in its own tab; tabsOpenSwitchCloseAndComeBack relies on
     * that when the saved tabs come back.
     */
    static ActivityController<BrowserActivity> start(String url) { // as Home's browser button starts it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", url).putExtra("new_tab", true);
        return Robolectric.buildActivity(BrowserActivity.class, i).setup();
    }

    /**
     * Fires the popup's item listener directly rather than tapping a menu row, then idles so what
     * the item posts runs before the caller asserts.
     */
    static void menu(BrowserActivity a, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the menu button ignores taps within a second
        click(a, R.id.menu_dots);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Submits the bar with an Enter key-down, the path a typed address takes; no key-up is sent.
     */
    static void enter(BrowserActivity a, String text) {
        a.searchET.setText(text);
        a.searchET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }
    static int vis(Activity a, int id) { return a.findViewById(id).getVisibility(); }
    /**
     * Reads which drawable resource the image was created from, so enabled and disabled icons such
     * as ic_back and ic_back_false can be told apart.
     */
    static int image(Activity a, int id) { return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId(); }
    static String clip(Activity a) { return a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString(); }

    /**
     * Always the newest alert dialog, so after an item opens another dialog the next call
     * describes that one.
     */
    static ShadowAlertDialog dialog() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()); }

    /**
     * The tag is the tab's position in the list; idling first lets the previews be built before
     * one is looked up.
     */
    static void tap(BrowserActivity a, int tag, int id) { // a view of a tab preview
        ShadowLooper.idleMainLooper();
        ((ViewGroup) a.findViewById(R.id.viewpager)).findViewWithTag(tag).findViewById(id).performClick();
    }

    /**
     * Only the URL and the main-frame flag vary; the other answers are fixed for a plain GET with
     * no headers and no gesture.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; } public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; } public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void navigationButtonsNightModeAndFullScreen() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // Both settings are stored before the activity starts, so it comes up dark and full
        // screen.
        pref.setNightMode(true);
        pref.setFullScreen(true);
        BrowserActivity a = start(PAGE).get();
        WebView w = a.getCurrentWebView();
        ShadowWebView sw = shadowOf(w);
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(Color.BLACK, sw.getBackgroundColor());
        // Masks just the two full-screen flags, so other system UI bits the activity sets don't
        // affect the check.
        int full = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(full, a.getWindow().getDecorView().getSystemUiVisibility() & full);
        View video = new View(a); // a web video's full screen
        // The custom view is attached to the window's decor view and the main layout is hidden;
        // hiding the custom view reverses both.
        sw.getWebChromeClient().onShowCustomView(video, null);
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.INVISIBLE, vis(a, R.id.main_layout));
        sw.getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, vis(a, R.id.main_layout));

        // Two history entries with the second current: back is possible and forward is not, which
        // onPageFinished shows in the button images.
        sw.pushEntryToHistory(PAGE);
        sw.pushEntryToHistory(PAGE + "2");
        sw.getWebViewClient().onPageFinished(w, PAGE + "2");
        assertEquals(R.drawable.ic_back, image(a, R.id.back_btn));
        assertEquals(R.drawable.ic_forward_false, image(a, R.id.forward_btn));
        click(a, R.id.back_btn);
        // After going back to the first entry the icons flip: back off, forward on.
        sw.getWebViewClient().onPageFinished(w, PAGE);
        assertEquals(R.drawable.ic_back_false, image(a, R.id.back_btn));
        assertEquals(R.drawable.ic_forward, image(a, R.id.forward_btn));
        click(a, R.id.forward_btn);
        // Counts goForward on the shadow; no page finish follows, so the icons aren't checked
        // here.
        assertEquals(1, sw.getGoForwardInvocations());

        click(a, R.id.imgIcRefreshBrowser);
        assertEquals(1, sw.getReloadInvocations());
        a.searchET.requestFocus();
        click(a, R.id.imgIcCancelBrowser); // with the bar focused, stop clears it
        assertEquals("", a.searchET.getText().toString());

        click(a, R.id.imgIcHomeBrowserActivity);
        // Home leaves by setting RESULT_OK for the caller and finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    // loadUrl: a URL loads as typed (scheme guessed, fragment kept), anything else is searched
    @Test
    public void addressBarTellsUrlsFromSearchWords() {
        BrowserActivity a = start(PAGE).get();
        ShadowWebView sw = shadowOf(a.getCurrentWebView());
        // Each pair is typed text and the URL expected to load: a host with a port or path gets
        // http, outer spaces are trimmed, a scheme such as about is kept, and plain words become a
        // Google search with spaces as plus signs.
        String[][] cases = {
                {"127.0.0.1:1/next", "http://127.0.0.1:1/next"},
                {"example.com/a#top", "http://example.com/a#top"},
                {"  https://example.com/b  ", "https://example.com/b"},
                {"about:blank", "about:blank"},
                {"funny cats", "https://www.google.com/search?q=funny+cats"},
                {"kittens", "https://www.google.com/search?q=kittens"},
        };
        for (String[] c : cases) {
            enter(a, c[0]);
            // The typed text is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], sw.getLastLoadedUrl());
        }
        // An empty entry reloads instead of loading; the count is 1 because no earlier step in
        // this test reloaded.
        enter(a, "");
        assertEquals(1, sw.getReloadInvocations());
    }

    @Test
    public void tabsOpenSwitchCloseAndComeBack() {
        ActivityController<BrowserActivity> c = start(PAGE);
        BrowserActivity a = c.get();
        // A normal and a private tab are added to the start tab, giving three with the private
        // one, at index 2, in front.
        menu(a, R.id.newTab);
        menu(a, R.id.secureTab);
        assertEquals("Private tab!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.tabs.size());
        assertEquals(2, a.currentTabIndex);

        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0).performClick(); // the tab button with the count
        // The tabs button shows the count, and the tab overview opens.
        assertEquals("3", ((TextView) a.findViewById(R.id.txtText)).getText().toString());
        assertEquals(View.VISIBLE, vis(a, R.id.tabs_layout));
        // Tapping preview 0's title switches to that tab and back to the browser view, hiding the
        // other tabs' WebViews.
        tap(a, 0, R.id.title);
        assertEquals(View.VISIBLE, vis(a, R.id.browserView));
        assertEquals(0, a.currentTabIndex);
        assertEquals(View.GONE, a.tabs.get(2).webview.getVisibility());

        click(a, R.id.tabs_btn);
        // Closing tab 1, the normal tab between the start tab and the private one, leaves the
        // current index at 0 since the closed tab sat after it.
        tap(a, 1, R.id.closeTab);
        assertEquals(2, a.tabs.size());
        assertEquals(0, a.currentTabIndex);
        menu(a, R.id.newTab); // leaves the private tab out, keeps the one in front
        assertEquals(2, a.tabs.size());
        assertEquals(PAGE, a.tabs.get(0).webview.getUrl());
        // Destroying the activity is what saves the tabs that the next activity restores.
        c.pause().stop().destroy();

        BrowserActivity b = start(PAGE + "2").get(); // Home's page opens in a new tab beside the saved ones
        // Two saved tabs plus the one opened for Home's page, which is put last and brought in
        // front.
        assertEquals(3, b.tabs.size());
        assertEquals(PAGE, b.tabs.get(0).webview.getUrl());
        // The second saved tab is the one the menu opened, so it holds the default web page.
        assertTrue(b.tabs.get(1).webview.getUrl().startsWith(new SharedPref(b).getDefaultWeb()));
        assertEquals(2, b.currentTabIndex);
        assertEquals(PAGE + "2", b.getCurrentWebView().getUrl());
        click(b, R.id.tabs_btn);
        // Clear-all removes every tab and every WebView from the container, leaving zero of both.
        click(b, R.id.clearAllTabs);
        assertEquals(0, b.tabs.size());
        assertEquals(0, ((ViewGroup) b.findViewById(R.id.webviews)).getChildCount());
    }

    // closing the first tab while it is current; closing or leaving the private tab
    @Test
    public void closingTabsKeepsTheOthers() {
        ActivityController<BrowserActivity> c = start(PAGE);
        BrowserActivity a = c.get();
        menu(a, R.id.newTab);
        click(a, R.id.tabs_btn);
        // Makes tab 0 current so that the close below removes the tab in front.
        tap(a, 0, R.id.title);
        click(a, R.id.tabs_btn);
        tap(a, 0, R.id.closeTab);
        assertEquals(1, a.tabs.size());
        // The remaining tab moves to index 0, becomes current and has its WebView shown.
        assertEquals(0, a.currentTabIndex);
        assertEquals(View.VISIBLE, a.getCurrentWebView().getVisibility());
        tap(a, 0, R.id.title);
        assertEquals(View.VISIBLE, vis(a, R.id.browserView));

        // A private tab opened and then closed from the overview, followed by a new tab, leaves
        // two normal tabs.
        menu(a, R.id.secureTab);
        click(a, R.id.tabs_btn);
        tap(a, 1, R.id.closeTab);
        menu(a, R.id.newTab);
        assertEquals(2, a.tabs.size());
        // A private tab with a page loaded is left behind the front tab before the activity is
        // destroyed.
        menu(a, R.id.secureTab);
        enter(a, "http://127.0.0.1:1/secret");
        click(a, R.id.tabs_btn);
        tap(a, 0, R.id.title);
        c.pause().stop().destroy();
        Intent pick = new Intent(a, BrowserActivity.class).putExtra("url", PAGE + "3").putExtra("new_tab", false); // as a history pick
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, pick).setup().get();
        assertEquals(2, b.tabs.size()); // the private tab isn't saved, even when not in front
        assertEquals(0, b.currentTabIndex); // the tab that was in front
        // new_tab false loads the picked page into the front tab instead of adding one.
        assertEquals(PAGE + "3", b.tabs.get(0).webview.getUrl());
        assertTrue(b.tabs.get(1).webview.getUrl().startsWith(new SharedPref(b).getDefaultWeb()));
    }

    @Test
    public void findInPage() {
        BrowserActivity a = start(PAGE).get();
        EngineWebView e = Shadow.extract(a.getCurrentWebView());
        // Opening find starts with an empty search, the first entry recorded in finds.
        menu(a, R.id.findPage);
        assertEquals(View.VISIBLE, vis(a, R.id.searchPane));
        ((EditText) a.findViewById(R.id.searchEdit)).setText("cat");
        click(a, R.id.searchFindNext);
        click(a, R.id.searchFindPrev);
        assertEquals(List.of("", "cat", "next", "prev"), e.finds);
        TextView count = a.findViewById(R.id.searchCount);
        // The active match index is zero-based, so match 1 of 3 shows as 2 / 3.
        e.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2 / 3", count.getText().toString());
        // Zero matches replaces the count with Not found.
        e.findListener.onFindResultReceived(0, 0, true);
        assertEquals("Not found", count.getText().toString());
        click(a, R.id.searchClose);
        assertEquals(View.GONE, vis(a, R.id.searchPane));
    }

    @Test
    public void pageMenu() {
        BrowserActivity a = start(PAGE).get();
        WebView w = a.getCurrentWebView();
        // Marks the page finished before the menu copies or shares its address.
        shadowOf(w).getWebViewClient().onPageFinished(w, PAGE);
        menu(a, R.id.copyLink);
        assertEquals(PAGE, clip(a));
        menu(a, R.id.shareLink);
        // Share goes through a chooser, so the ACTION_SEND intent is unwrapped from its
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        ((EngineWebView) Shadow.extract(w)).certificate = new SslCertificate("CN=127.0.0.1", "CN=Test CA", new Date(0), new Date());
        menu(a, R.id.pageInfo);
        String info = dialog().getMessage().toString();
        // Only the start of the message is checked; the failure message shows the whole text.
        assertTrue(info, info.startsWith("URL: " + PAGE + "\nTitle: " + w.getTitle() + "\n\nCertificate:\nIssued to: CN=127.0.0.1\nIssued by: CN=Test CA"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The same item toggles the address bar: the first choice hides it, the second shows it
        // again.
        menu(a, R.id.showAddressBar);
        assertEquals(View.GONE, vis(a, R.id.search_layout));
        menu(a, R.id.showAddressBar);
        assertEquals(View.VISIBLE, vis(a, R.id.search_layout));
        // These two only check that scrolling from the menu runs without an exception.
        menu(a, R.id.scrollToTop);
        menu(a, R.id.scrollToBottom);
        menu(a, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a, R.id.secureFolder);
        assertEquals(SecureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnLinkAndImage() {
        BrowserActivity a = start(PAGE).get();
        WebView w = a.getCurrentWebView();
        View.OnLongClickListener press = shadowOf(w).getOnLongClickListener();
        String link = PAGE + "/link", img = PAGE + "/cat.png";
        // A link hit gives a dialog titled with the link and three choices; the first opens the
        // link in a new tab that comes to the front.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(press.onLongClick(w));
        assertEquals(link, dialog().getTitle().toString());
        assertEquals(3, dialog().getItems().length);
        dialog().clickOnItem(0);
        assertEquals(2, a.tabs.size());
        assertEquals(link, a.getCurrentWebView().getUrl());

        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        press.onLongClick(w);
        // An image hit prefixes its title with Image: and offers copy at item 1 and a view of the
        // full address at item 2.
        assertEquals("Image: " + img, dialog().getTitle().toString());
        dialog().clickOnItem(1);
        assertEquals(img, clip(a));
        press.onLongClick(w);
        dialog().clickOnItem(2);
        // dialog() now names the newer dialog holding the full address; its positive button closes
        // it once the looper runs.
        assertEquals(img, dialog().getMessage().toString());
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(full.isShowing());

        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // For a text field the press isn't consumed, so the listener returns false.
        assertFalse(press.onLongClick(w));
    }

    @Test
    public void adBlockerFollowsTheSetting() throws Exception {
        BrowserActivity a = start(PAGE).get();
        WebView w = a.getCurrentWebView();
        WebViewClient client = shadowOf(w).getWebViewClient();
        String ad = "https://ads.doubleclick.net/ad.js";
        // The page itself passes untouched; null lets the WebView load it normally.
        assertNull(client.shouldInterceptRequest(w, request(PAGE, true)));
        // A subresource from an ad host is answered with an empty body, whose first read returns
        // -1.
        assertEquals(-1, client.shouldInterceptRequest(w, request(ad, false)).getData().read());
        // Scripts from the page's own host or from another host that isn't an ad host pass
        // through.
        assertNull(client.shouldInterceptRequest(w, request(PAGE + ".js", false)));
        assertNull(client.shouldInterceptRequest(w, request("https://cdn.example.org/lib.js", false)));

        new SharedPref(a).setAddBlocker(false); // switched off in the settings screen
        menu(a, R.id.settings);
        // Returning RESULT_OK from settings makes the activity take up the changed setting, and
        // the same client then lets the ad request through.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(client.shouldInterceptRequest(w, request(ad, false)));
    }

    @Test
    public void suggestionsFromHistory() throws Exception {
        BrowserActivity a = start(PAGE).get();
        WebView w = a.getCurrentWebView();
        String kittens = "http://127.0.0.1:1/kittens";
        enter(a, kittens);
        // Finishing a page in the front tab writes it to history, where the suggestions come from.
        shadowOf(w).getWebViewClient().onPageFinished(w, kittens); // saved to history
        enter(a, PAGE);
        menu(a, R.id.newTab); // a page that finishes behind the front tab keeps to its own tab
        String news = "http://127.0.0.1:1/news";
        w.loadUrl(news);
        SQLiteDatabase places = new PlacesDbHelper(a).getReadableDatabase();
        // Row count taken before the background page finishes, to show that this finish adds no
        // history row.
        long rows = DatabaseUtils.queryNumEntries(places, "history");
        shadowOf(w).getWebViewClient().onPageFinished(w, news);
        // The finish updates the title of tab 0, which owns w, and leaves the front tab's title
        // alone.
        assertEquals(news, a.tabs.get(0).title);
        assertNotEquals(news, a.getCurrentTab().title);
        assertEquals(rows, DatabaseUtils.queryNumEntries(places, "history"));
        click(a, R.id.tabs_btn);
        // Back on tab 0, whose WebView is w, before typing.
        tap(a, 0, R.id.title);
        a.searchET.setText("kitt");
        // Polls up to 250 times, 20 ms apart, about five seconds in all, idling between polls
        // until the adapter holds a suggestion.
        for (int i = 0; i < 250 && a.searchET.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        a.searchET.showDropDown(); // Robolectric reports the window GONE, so the view doesn't show it itself
        ShadowLooper.idleMainLooper();
        // The dropdown's list is reached through the address bar's private popup field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(a.searchET, "mPopup")).getListView();
        // Only the kittens address contains kitt; PAGE and news do not.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(kittens, ((TextView) row.findViewById(R.id.suggestionUrl)).getText().toString());
        // The insert button copies the suggestion into the bar without loading it; clicking the
        // row is what loads it.
        row.findViewById(R.id.suggestionInsert).performClick();
        assertEquals(kittens, a.searchET.getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(kittens, shadowOf(w).getLastLoadedUrl());
    }
}
