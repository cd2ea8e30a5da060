/*
 * Runs a multi-tab in-app browser that scans pages for downloadable media and also keeps
 * bookmarks, history, a private tab, night styling and find-in-page. Each Tab wraps one WebView.
 * The shared tabs list and currentTabIndex are read and changed by newTab, switchToTab, closeTab
 * and the tab pager, and all WebViews are stacked in one FrameLayout with switchToTab hiding the
 * old one and showing the new one. Page and resource loads feed onPageLoadFinished,
 * DMVideoDownload, VimeoVideoDownload and the page script that calls getFBLink; these set
 * downloadModel or query the presenter, and enableBtnToDownload or disableBtnToDownload shows the
 * outcome on the download button. onCreate opens placesDb before getDBTabs restores bookmarks and
 * tabs, and onDestroy writes the tabs back before closing the database.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevio.freevideo.hdvideodownloader.AdBlocker;
import com.lanlevio.freevideo.hdvideodownloader.Bookmark;
import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.Tab;
import com.lanlevio.freevideo.hdvideodownloader.adapters.FragmentAdapter;
import com.lanlevio.freevideo.hdvideodownloader.adapters.SearchAutocompleteAdapter;
import com.lanlevio.freevideo.hdvideodownloader.adapters.WebViewViewPager;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.InterfaceClass;
import com.lanlevio.freevideo.hdvideodownloader.models.Download;
import com.lanlevio.freevideo.hdvideodownloader.service.DMDownloadService;
import com.lanlevio.freevideo.hdvideodownloader.service.DownloaderService;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.DSUtils;
import com.lanlevio.freevideo.hdvideodownloader.utils.ExceptionLogger;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.VimeoView;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.entity.VimeoVideoEntityJson;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements VimeoView so the injected presenter can hand back stream lists through setVideoList,
 * and PopupMenu.OnMenuItemClickListener so the overflow menu built in showPopup reports its
 * choices to onMenuItemClick.
 */
public class BrowserActivity extends BaseActivity implements VimeoView, PopupMenu.OnMenuItemClickListener {
    @Inject VimeoPresenter presenterVimeo;
    @Inject SharedPreferences sharedPreferences;
    private static final String TAG = "BrowserActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares each against the
     * returned code to tell which screen came back. Code 112 is used separately for the video
     * player and the secure folder screen.
     */
    private int LAUNCH_BOOKMARK_ACTIVITY = 12;
    private int LAUNCH_HISTORY_ACTIVITY = 11;
    private int LAUNCH_SETTINGS_ACTIVITY = 13;
    /**
     * Name of a private PopupMenu field and of a method on the object it holds, both looked up by
     * reflection in showPopup; if either lookup fails, the exception is caught and the menu opens
     * without forced icons.
     */
    private static String POPUP_CONSTANT = "mPopup";
    private static String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * onLoadResource appends every loaded resource URL here, but only while isLogRequests is true.
     */
    public ArrayList<String> requestsLog;
    /**
     * Null while ad blocking is off; initAdblocker rebuilds or clears it, and
     * shouldInterceptRequest asks it about every request only when it is non-null.
     */
    public AdBlocker adBlocker;
    public boolean isLogRequests;
    private TextView searchCount;
    private EditText searchEdit;
    /**
     * Holds the bookmarks, history and tabs tables. getDBTabs, writeTabs, addBookmark and
     * addHistory test it for null before use, because a failed open in onCreate leaves it null.
     */
    public SQLiteDatabase placesDb;
    /**
     * In-memory copy of the bookmarks table. getDBTabs loads it, and addBookmark and the update
     * and delete dialog keep it in step with the rows. The bookmark button and onPageStarted
     * search it linearly for an exact URL match to pick the bookmark icon.
     */
    public ArrayList<Bookmark> bookmarksList = new ArrayList<>();
    /**
     * Callback handed to SearchAutocompleteAdapter. It puts the chosen suggestion in the address
     * bar and moves the caret to the end so typing can continue from there.
     */
    protected void onSearchCommit(String text) {
        searchET.setText(text);
        searchET.setSelection(text.length());
    }
    /**
     * Reruns site detection on the current page with isFromButton true, which lets the per-site
     * branches start a download or show help. Any exception, such as there being no tab, is
     * swallowed so a tap never ends the activity.
     */
    public void downloadBtnClicked() {
        try {onPageLoadFinished(getCurrentWebView(), getCurrentWebView().getUrl(), true);} catch (Exception e){}
    }
    @Override
    public void setVideoList(List<VimeoVideoEntityJson> entity) {
        if (entity != null && entity.size() == 0){
            dismissProgressDialog();
            disableBtnToDownload();
            return;
        }
        enableBtnToDownload();
        // This flag is set by onPageLoadFinished, so lookups started by a plain page load only
        // light the button and never pop the sheet over the page.
        if (downloadBtnClicked) {
            ArrayList<String> results= new ArrayList<>();
            for (int i =0; i<entity.size(); i++){
                results.add(entity.get(i).quality);}
            dismissProgressDialog();
            VimeoDownloadSheet(results, entity);
        }
    }
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Shows the list of qualities in a bottom sheet. The chosen entry's stream URL goes to the
     * presenter after the storage permission is granted and the Wi-Fi-only rule is checked.
     */
    private void VimeoDownloadSheet(ArrayList<String> results, List<VimeoVideoEntityJson> entity){
        new DSUtils(this).showListSheet("Vimeo_video", "", results, Constants.TAG_VIMEO, new DSUtils.BSCallBack() {
            @Override
            public void onDownloadClicked(String position) {
                // The sheet reports the row position as a string, which is parsed back into an
                // index into results. That quality text is then matched against every entity; the
                // loop does not stop at the first match, so two entries with the same quality
                // would both start a download.
                String item = results.get(Integer.parseInt(position));
                for (VimeoVideoEntityJson vimeoVideoEntityJson : entity) {
                    if (item.equals(vimeoVideoEntityJson.quality)) {
                        getStoragePermission(new PermissionCallBack() {
                            @Override
                            public void permissionGranted() {
                                // With "download with Wi-Fi only" enabled and Wi-Fi off, the
                                // download is refused with a warning and nothing is queued.
                                if (sharedPref.getDownloadWifiOnly() && !new MethodUtils(BrowserActivity.this).isWifiEnabled()){
                                    new MethodUtils(BrowserActivity.this).showCustomToast("Warning! Please enable wifi or disable 'Download with wifi only' from settings.", Toast.LENGTH_LONG);
                                    return;
                                }
                                // Saves into the public Downloads directory. The file name is the
                                // title stored in shared preferences under a key taken from a
                                // string resource, plus ".mp4", and the thumbnail stored the same
                                // way is passed along.
                                presenterVimeo.downloadVideo(Environment.DIRECTORY_DOWNLOADS, vimeoVideoEntityJson.url, sharedPreferences.getString(BrowserActivity.this.getString(R.string.video_title), "") + ".mp4", sharedPreferences.getString(BrowserActivity.this.getString(R.string.video_thumbnail), ""));
                                new MethodUtils(BrowserActivity.this).showCustomToast("Download Started...", Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            }

            @Override
            public void onBsHidden() {}
        });
    }
    /**
     * Only index 3 is read, by setupTopTabsView, and maybeSetupTabCountTextView compares the
     * action against the same "Show tabs" literal, so the two must stay equal.
     */
    final String[] toolbarActions = {"Back", "Forward", "Download", "Show tabs"};
    /*
        Variables
    */
    private boolean isFullscreen;
    /**
     * The %s placeholder is replaced with the typed query by URLUtil.composeSearchUrl in loadUrl
     * whenever the input does not look like a URL.
     */
    static final String searchUrl = "https://www.google.com/search?q=%s";
    /**
     * Request code for the page's file chooser; onActivityResult uses it to route the chosen files
     * back to fileUploadCallback.
     */
    static final int FORM_FILE_CHOOSER = 111;
    /**
     * Sent as the user agent, with a wide viewport, when a tab is in desktop mode. Passing null
     * instead restores the WebView default agent.
     */
    static final String desktopUA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.167 Safari/537.36";
    ImageView bookmarkBtn;
    public ImageView mImgIcRefresh, mImgIcStop;
    ImageView downloadBtn;
    ImageView backBtn;
    ImageView forwardBtn;
    ImageView homeBtn;
    TextView clearAllTabs;
    ImageView addNewTab;
    Download downloadModel;
    DownloaderService downloadService;
    ImageView tabsBtn;
    /**
     * One-element holders for the fullscreen video view and its callback, written by
     * onShowCustomView and cleared by onHideCustomView. The null check there relies on these being
     * reset.
     */
    public final WebChromeClient.CustomViewCallback[] fullScreenCallback = new WebChromeClient.CustomViewCallback[1];
    public final View[] fullScreenView = new View[1];
    /**
     * Mirrors the address bar's focus. While it is focused, the stop icon clears the typed text;
     * otherwise the same icon stops the page load.
     */
    public boolean isHasFocus = false;
    public SharedPref sharedPref; //shared prefs
    public AutoCompleteTextView searchET;
    public FragmentAdapter fragmentAdapter;
    /**
     * Index into tabs of the visible tab. closeTab can lower it to -1 after the last tab is
     * removed, and ClearAllTabs sets it to 0 with an empty list, so getCurrentTab and
     * getCurrentWebView return null or throw until a new tab exists.
     */
    public int currentTabIndex;
    /**
     * Pending callback from onShowFileChooser. onActivityResult answers it and resets it to null,
     * and a new chooser request first answers any older pending one with null.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    private TextView txtTabCount;
    ProgressDialog progressDialog;
    RelativeLayout browserView;
    RelativeLayout tabsView;
    private WebViewViewPager mPager;
    private FrameLayout webviews;
    private ImageView menuDots;
    private RelativeLayout searchLayout;
    /**
     * The night mode and ad-block settings last applied. After the settings screen returns they
     * are compared with the stored preferences, so only a changed feature is reapplied.
     */
    private boolean isNightMode;
    private boolean useAdBlocker;
    /**
     * Kept in a field so onDestroy can unregister the very same listener instance from the
     * clipboard service.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // open database
        try {
            // If opening fails, the error is logged and placesDb stays null. changeColor sits in
            // the same try block, so it is skipped in that case too.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    placesDb = new PlacesDbHelper(BrowserActivity.this).getWritableDatabase();
                }
            }).run(); // getDBTabs below reads it at once, so it opens before going on
            changeColor(R.color.colorPrimaryDark);
        } catch (Exception e) {
            Log.e(TAG, "Can't open database", e);
        }
        // log uncaught exceptions, then pass them to the default handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // The previous default handler is captured when this handler is created, before it is
            // replaced, so logged crashes still reach it. Reading the default at crash time would
            // return this handler and recurse.
            private Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                ExceptionLogger.logException(e);
                defaultUEH.uncaughtException(t, e);
            }
        });
        new MethodUtils(BrowserActivity.this).checkInternetConnection();
        // Clears the desktop-mode flag shared with MainActivity, so that a leftover true value
        // does not trigger LoadDesktopUA when the settings screen returns.
        MainActivity.isDesktopUATemp = false;
        sharedPref = new SharedPref(this);
        // setup listeners
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> updateFullScreen());
        // Injection has to run before setView, because presenterVimeo and sharedPreferences stay
        // null until the component fills them in.
        getActivityComponent().inject(BrowserActivity.this);
        presenterVimeo.setView(this);
        new MethodUtils(BrowserActivity.this).showInterstitialAd();
        browserView = findViewById(R.id.browserView);
        tabsView = findViewById(R.id.tabs_layout);
        clearAllTabs = findViewById(R.id.clearAllTabs);
        addNewTab = findViewById(R.id.addNewTab);
        bookmarkBtn = findViewById(R.id.makeBookmark);
        mPager = findViewById(R.id.viewpager);
        // Finds the first bookmark whose URL equals the current page URL exactly. A match opens
        // the update and delete dialog with its list index; otherwise the add dialog opens. The
        // tap does nothing when there is no tab.
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentWebView() != null){
                    int index = -1;
                    for (int i = 0; i < bookmarksList.size(); i++) {
                        if (bookmarksList.get(i).getUrl().equals(getCurrentWebView().getUrl())) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        shwoBookmarkDialog(bookmarksList.get(index),index);
                    }else {
                            addBookmark();
                    }
                }
            }
        });
        webviews = findViewById(R.id.webviews);
        currentTabIndex = 0;
        searchET = findViewById(R.id.et);
        searchLayout = findViewById(R.id.search_layout);
        mImgIcStop = findViewById(R.id.imgIcCancelBrowser);
        mImgIcRefresh = findViewById(R.id.imgIcRefreshBrowser);
        menuDots = findViewById(R.id.menu_dots);
        // Adding a tab from the tab grid switches back to the browser view first, then opens the
        // default home page in a new tab and brings it to the front.
        addNewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabsView.setVisibility(View.INVISIBLE);
                browserView.setVisibility(View.VISIBLE);
                newTab(sharedPref.getDefaultWeb(), true, false);
            }
        });
        clearAllTabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearAllTabs();
            }
        });
        menuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        // The same icon acts as "clear text" while the address bar has focus and as "stop loading"
        // otherwise; the focus listener and onProgressChanged decide when it is visible.
        mImgIcStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasFocus) {
                    searchET.setText("");
                } else {
                    getCurrentWebView().stopLoading();
                }
            }
        });
        mImgIcRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentWebView().reload();
            }
        });
        searchET.setSelected(false);
        // The first address bar text comes from the launching intent: VIEW data, shared plain
        // text, or a web-search query, and "" for anything else. Restored tabs and the first page
        // load overwrite it later.
        searchET.setText(getUrlFromIntent(getIntent()));
        searchET.setAdapter(new SearchAutocompleteAdapter(BrowserActivity.this, this::onSearchCommit));
        // onSearchCommit has already put the suggestion in the field, so its text is read back
        // here. Empty text reloads the page instead of loading anything.
        searchET.setOnItemClickListener((parent, view1, position, id) -> {
            getCurrentWebView().requestFocus();
            String url = BrowserActivity.this.searchET.getText().toString();
            if (url.equalsIgnoreCase(""))
                getCurrentWebView().reload();
            else
                BrowserActivity.this.loadUrl(url, getCurrentWebView());
        });
        // When focus leaves an empty address bar, the current page URL is put back so the bar is
        // never left blank.
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isHasFocus = hasFocus;
                if (isHasFocus) {
                    BrowserActivity.this.mImgIcStop.setVisibility(View.VISIBLE);
                    BrowserActivity.this.mImgIcRefresh.setVisibility(View.GONE);
                } else {
                    BrowserActivity.this.mImgIcStop.setVisibility(View.GONE);
                    BrowserActivity.this.mImgIcRefresh.setVisibility(View.VISIBLE);
                    if (BrowserActivity.this.searchET.getText().toString().equals("")) {
                        BrowserActivity.this.searchET.setText(getCurrentWebView().getUrl());
                    }
                }
            }
        });
        setupToolbar();
        setupTopTabsView(findViewById(R.id.tabs));

        // Only ACTION_DOWN of Enter is handled, so one key press loads once. Returning true
        // consumes the key, and an empty field just reloads the current page.
        searchET.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchET.getText().toString().equalsIgnoreCase("")){
                    getCurrentWebView().reload();
                    return true;}
                loadUrl(searchET.getText().toString(), getCurrentWebView());
                getCurrentWebView().requestFocus();
                return true;
            }
            return false;
        });
        searchEdit = findViewById(R.id.searchEdit);
        // Searches on every keystroke. findAllAsync reports its counts through the find listener
        // set in createWebView, which writes them to searchCount.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getCurrentWebView().findAllAsync(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchCount = findViewById(R.id.searchCount);
        // Next and previous move through the matches of the last findAllAsync. Errors, such as
        // there being no current WebView, are ignored.
        findViewById(R.id.searchFindNext).setOnClickListener(view -> {
            try {
                hideKeyboard();
                getCurrentWebView().findNext(true);
            } catch (Exception ignored) {
            }
        });
        findViewById(R.id.searchFindPrev).setOnClickListener(view -> {
            try {
                hideKeyboard();
                getCurrentWebView().findNext(false);
            } catch (Exception ignored) {
            }
        });
        // Closing the search bar removes the highlights, resets the query, returns focus to the
        // page and hides the pane and keyboard.
        findViewById(R.id.searchClose).setOnClickListener(view -> {
            getCurrentWebView().clearMatches();
            searchEdit.setText("");
            getCurrentWebView().requestFocus();
            findViewById(R.id.searchPane).setVisibility(View.GONE);
            hideKeyboard();
        });
        // One shared dialog that cannot be cancelled, shown during clipboard and Vimeo lookups.
        // showProgressDialog and dismissProgressDialog check isShowing, so repeated calls do
        // nothing extra.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // Each success callback stores a Download whose name is built from the current time in
        // yyyy-MM-dd-HH-mm-ss form, plus a type prefix and extension, then lights the button.
        // Nothing downloads yet; onPageLoadFinished starts it on a later tap on a matching site.
        // onFailed drops the model and greys the button.
        downloadService = new DownloaderService(BrowserActivity.this, new DownloaderInterface() {
            @Override
            public void video(String link) {
                dismissProgressDialog();
                SimpleDateFormat newSimpleFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                downloadModel = new Download(link, "Video - " + newSimpleFormat.format(new Date()) + ".mp4");
                enableBtnToDownload();
            }
            @Override
            public void image(String link) {
                dismissProgressDialog();
                SimpleDateFormat newSimpleFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                downloadModel = new Download(link, "Image - " + newSimpleFormat.format(new Date()) + ".jpg");
                enableBtnToDownload();
            }
            @Override
            public void gif(String link) {
                dismissProgressDialog();
                SimpleDateFormat newSimpleFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                downloadModel = new Download(link, "Gif - " + newSimpleFormat.format(new Date()) + ".gif");
                enableBtnToDownload();
            }
            @Override
            public void onFailed(String url) {
                dismissProgressDialog();
                downloadModel = null;
                disableBtnToDownload();
                new MethodUtils(BrowserActivity.this).showCustomToast("Something went wrong!", Toast.LENGTH_SHORT);
            }
        });
        // Watches the clipboard: text containing an Instagram or Twitter host starts a background
        // lookup through downloadService. A clip without text makes getText return null, and the
        // resulting exception is swallowed, so such copies are ignored.
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    String copiedResult = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                    if (copiedResult.contains("instagram.com")) {
                        showProgressDialog();
                        downloadService.downloadInstagram(copiedResult);
                    } else if (copiedResult.contains("twitter.com")) {
                        showProgressDialog();
                        downloadService.downloadTwitter(copiedResult);
                    }
                } catch (Exception e) {}
            }
        });
        // The ad blocker is set before any tab loads, so restored pages are filtered too.
        // getDBTabs then rebuilds the saved tabs, and the intent handling below decides whether
        // its URL gets a new tab or the current one.
        initAdblocker();
        getDBTabs();
        try {
            // With no restored tab, or with the new_tab extra, the intent URL opens in a new tab;
            // otherwise it replaces the current page. Any exception on this path falls back to
            // opening the default page in a new tab.
            if (getCurrentWebView() == null) {
                newTab(getIntent().getStringExtra("url"), true, false);
            } else if (getIntent().getBooleanExtra("new_tab", false)) {
                newTab(getIntent().getStringExtra("url"), true, false);
            } else {
                loadUrl(getIntent().getStringExtra("url"), getCurrentWebView());
            }
            getCurrentWebView().setVisibility(View.VISIBLE);
            getCurrentWebView().requestFocus();
        } catch (Exception e) {
            newTab(sharedPref.getDefaultWeb(), true, false);
        }
        // Night mode runs after the tabs exist so that it restyles every restored WebView. The
        // pager is set up last because its adapter takes the tabs list as filled at that point.
        updateFullScreen();
        onNightModeChange();
        initWebViewPager();
    }
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Edits are saved with two separate UPDATE statements keyed by the bookmark's row id, and the
     * list entry at index is updated to match, so index must still point at this bookmark. Delete
     * removes the row and the list object and resets the bookmark icon.
     */
    public void shwoBookmarkDialog(Bookmark bookmark, final int index){
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_bookmark_layout, null);
        final EditText title = dialogView.findViewById(R.id.title);
        final EditText url = dialogView.findViewById(R.id.url);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView);
        builder.setTitle("Update Bookmark?");
        title.setText(bookmark.getTitle());
        url.setText(bookmark.getUrl());
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String bookmarkTitle = title.getText().toString();
                // Title and URL are written one at a time; if the second statement throws, the
                // title change is already stored.
                placesDb.execSQL("UPDATE bookmarks SET title=? WHERE id=?", new Object[]{bookmarkTitle, bookmark.getRowid()});
                bookmark.setTitle(title.getText().toString());
                bookmarksList.get(index).setTitle(title.getText().toString());
                placesDb.execSQL("UPDATE bookmarks SET url=? WHERE id=?", new Object[]{url.getText().toString(), bookmark.getRowid()});
                bookmark.setUrl(url.getText().toString());
                bookmarksList.get(index).setUrl(url.getText().toString());
                Toast.makeText(BrowserActivity.this, "updated.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                placesDb.execSQL("DELETE FROM bookmarks WHERE id = ?", new Object[]{bookmark.getRowid()});
                Toast.makeText(BrowserActivity.this, "deleted.", Toast.LENGTH_SHORT).show();
                bookmarkBtn.setImageResource(R.drawable.addbookmark);
                bookmarksList.remove(bookmark);
                dialog.cancel();
            }
        });
        builder.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
    /**
     * Destroys every WebView before dropping its tab, then empties the container. This leaves tabs
     * empty with index 0, so getCurrentTab returns null until a tab is added again.
     */
    public void ClearAllTabs(){
        while (tabs.size() != 0){
            tabs.get(0).webview.destroy();
            tabs.remove(0);
        }
        currentTabIndex = 0;
        ((FrameLayout) findViewById(R.id.webviews)).removeAllViews();
        updateViewPager();
    }
    /**
     * The adapter receives the same tabs list the activity changes. Closing a card calls closeTab,
     * and tapping one returns to the browser view and switches to that tab.
     */
    private void initWebViewPager() {
        fragmentAdapter = new FragmentAdapter(this, tabs, new InterfaceClass() {
            @Override public void onCloseTab(int position) {closeTab(position);}
            @Override public void onClickTab(int position) {
                browserView.setVisibility(View.VISIBLE);
                tabsView.setVisibility(View.INVISIBLE);
                switchToTab(position);}
        });
        tabsView.setVisibility(View.INVISIBLE);
        mPager.setAdapter(fragmentAdapter);
        mPager.setAnimationEnabled(true);
        mPager.setFadeEnabled(true);
        mPager.setFadeFactor(0.6f);
        mPager.setCurrentItem(currentTabIndex);
    }
    /**
     * Does nothing until initWebViewPager has run. This matters during getDBTabs, where newTab
     * calls it before the adapter exists.
     */
    private void updateViewPager() {
        if (fragmentAdapter != null) {
            fragmentAdapter.updateAdapter(tabs);
            mPager.setAnimationEnabled(true);
            mPager.setFadeEnabled(true);
            mPager.setFadeFactor(0.6f);
        }
    }
    /**
     * Inflates a single toolbar button for the tab switcher, keeps its count text view through
     * maybeSetupTabCountTextView, and makes a tap toggle the tab grid.
     */
    private void setupTopTabsView(ViewGroup topToolbarsContainer) {
        String action = toolbarActions[3];
        LayoutInflater inflater = getLayoutInflater();
        Runnable runnable;
        View toolbarButton = inflater.inflate(R.layout.toolbar_button, topToolbarsContainer, false);

        topToolbarsContainer.addView(toolbarButton);
        runnable = new Runnable() {
            @Override
            public void run() {
                showOpenTabs();
            }
        };
        if (action != null) {
            maybeSetupTabCountTextView(toolbarButton, action);
            ImageView btn = toolbarButton.findViewById(R.id.btnShortClick);
            btn.setImageResource(R.drawable.tabs);
        }
        setToolbarButtonActions(toolbarButton, runnable);
    }
    @Override
    public void onResume() {
        super.onResume();
        updateFullScreen();
    }
    @Override
    public void onDestroy() {
        // A private tab is wiped and dropped before writeTabs, so it never reaches the tabs table.
        // The index then returns to the tab that was in front, capped at the new last index.
        // Example: tabs A, B, private P with B in front (1): switch to 2, remove P, min(1, 1)
        // gives 1.
        try {
            if (secureBrowse) {
                secureBrowse = false;
                int front = currentTabIndex; // saved as the tab in front
                switchToTab(tabs.size() - 1); // the private tab, always the last, is the one left out
                if (getCurrentWebView() != null) {
                    getCurrentWebView().clearCache(true);
                    getCurrentWebView().clearFormData();
                    getCurrentWebView().clearHistory();
                    ((FrameLayout) findViewById(R.id.webviews)).removeView(getCurrentWebView());
                    getCurrentWebView().destroy();
                    tabs.remove(currentTabIndex);
                    currentTabIndex = Math.min(front, tabs.size() - 1);
                }
            }
        } catch (Exception ignored) {
        }
        // Tabs are saved while placesDb is still open. The clipboard listener is removed so it
        // does not outlive the activity.
        writeTabs(); //save tabs
        if (placesDb != null) placesDb.close();
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }
    /**
     * Skips the update when the count view was not found, since txtTabCount is set only by
     * maybeSetupTabCountTextView.
     */
    private void setTabCountText(int tabCount) {
        if (txtTabCount != null) {
            txtTabCount.setText(String.valueOf(tabCount));
        }
    }
    private void setupToolbar() {
        backBtn = findViewById(R.id.back_btn);
        forwardBtn = findViewById(R.id.forward_btn);
        downloadBtn = findViewById(R.id.download_btn);
        tabsBtn = findViewById(R.id.tabs_btn);
        homeBtn = findViewById(R.id.imgIcHomeBrowserActivity);

        // The home button closes the browser with RESULT_OK, the same result onBackPressed gives
        // when there is no history left.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentWebView().canGoBack()) getCurrentWebView().goBack();
            }
        });
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentWebView().canGoForward()) getCurrentWebView().goForward();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBtnClicked();
            }
        });
        tabsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {showOpenTabs();}
        });
    }
    /**
     * Wraps the runnable as the button's click handler; a null action leaves the button without a
     * listener.
     */
    private void setToolbarButtonActions(View toolbarButton, final Runnable action) {
        if (action != null) {
            toolbarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    action.run();
                }
            });
        }
    }
    /**
     * Only the "Show tabs" button carries the tab count, so only for that action is its text view
     * kept for setTabCountText.
     */
    private void maybeSetupTabCountTextView(View toolbarButton, String action) {
        if ("Show tabs".equals(action)) {
            txtTabCount = toolbarButton.findViewById(R.id.txtText);
        }
    }
    /**
     * A null certificate means the page was not loaded over TLS, and the dialog shows "Not
     * secure". Any exception, such as there being no current tab, ends in a short error toast.
     */
    private void pageInfo() {
        try {
            SslCertificate cert = getCurrentWebView().getCertificate();
            StringBuilder info = new StringBuilder();
            info.append("URL: " + getCurrentWebView().getUrl() + "\nTitle: " + getCurrentTab().title + "\n\n");
            if (cert == null)
                info.append("Not secure");
            else
                info.append("Certificate:\n" + certificateToStr(cert));
            new AlertDialog.Builder(BrowserActivity.this).setTitle("Page info").setMessage(info.toString())
                    .setPositiveButton("OK", PageInfoClickListener.INSTANCE).show();
        } catch (Exception ex) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
    static void onPageInfoOk(DialogInterface dialog, int which) {
    }
    /**
     * Toggles between the browser and the tab grid using INVISIBLE rather than GONE. When the grid
     * opens, the pager scrolls to the current tab's card.
     */
    public void showOpenTabs() {
        if (tabsView.getVisibility() == View.INVISIBLE) {
            browserView.setVisibility(View.INVISIBLE);
            tabsView.setVisibility(View.VISIBLE);
            mPager.setCurrentItem(currentTabIndex);
        }else {
            browserView.setVisibility(View.VISIBLE);
            tabsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds up to four lines: subject, issuer and the validity start and end. Each part is
     * skipped when the certificate lacks it, so the result can be an empty string.
     */
    private static String certificateToStr(SslCertificate certificate) {
        if (certificate == null)
            return null;
        String result = "";
        SslCertificate.DName dn = certificate.getIssuedTo();
        if (dn != null)
            result += "Issued to: " + dn.getDName() + "\n";
        dn = certificate.getIssuedBy();
        if (dn != null)
            result += "Issued by: " + dn.getDName() + "\n";
        java.util.Date date = certificate.getValidNotBeforeDate();
        if (date != null)
            result += String.format("Issued on: %tF %tT %tz\n", date, date, date);
        date = certificate.getValidNotAfterDate();
        if (date != null)
            result += String.format("Expires on: %tF %tT %tz\n", date, date, date);
        return result;
    }
    /**
     * Returns null both when there is no tab and when currentTabIndex is out of range, because the
     * exception from getCurrentTab is swallowed.
     */
    public WebView getCurrentWebView() {
        try {
            return getCurrentTab().webview;
        } catch (Exception e){return null;}
    }
    /**
     * Null only for an empty list. An index outside the list, such as -1, still throws from get.
     */
    public Tab getCurrentTab() {
        if (tabs.size() <= 0) return null;
        return tabs.get(currentTabIndex);
    }
    /**
     * Builds a tab's WebView with JavaScript and DOM storage enabled, and registers the activity
     * as the page object "FB" so injected scripts can call getFBLink. It also installs the chrome
     * client, download listener, page client, long-press handler and find listener. The caller
     * adds the view to the layout.
     */
    private WebView createWebView() {
        ProgressBar progressbar = findViewById(R.id.progressbar);
        final WebView webview = new WebView(this);
        webview.setBackgroundColor(sharedPref.getNightMode()?Color.BLACK:Color.WHITE);
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pages loaded from file URLs may not read other files or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of this activity to page script under the name
        // FB.
        webview.addJavascriptInterface(this, "FB");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                injectCSS(view);
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                    mImgIcStop.setVisibility(View.GONE);
                    mImgIcRefresh.setVisibility(View.VISIBLE);
                } else {
                    progressbar.setProgress(newProgress);
                    mImgIcStop.setVisibility(View.VISIBLE);
                    mImgIcRefresh.setVisibility(View.GONE);
                }
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreenView[0] = view;
                fullScreenCallback[0] = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                BrowserActivity.this.findViewById(R.id.main_layout).setVisibility(View.INVISIBLE);
            }
            @Override
            public void onHideCustomView() {
                // Runs only if a custom view is showing; clearing both holders lets the next
                // fullscreen request start fresh.
                if (fullScreenView[0] != null) {
                    ((FrameLayout) getWindow().getDecorView()).removeView(fullScreenView[0]);
                    fullScreenView[0] = null;
                    fullScreenCallback[0] = null;
                    BrowserActivity.this.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                }
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileUploadCallback != null) { fileUploadCallback.onReceiveValue(null); }
                fileUploadCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FORM_FILE_CHOOSER);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(BrowserActivity.this, "Can't open file chooser", Toast.LENGTH_SHORT).show();
                    return false;
                } return true;
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any response the WebView will not render is queued with the system
                // DownloadManager into public Downloads. The name is guessed from the URL, the
                // Content-Disposition header and the MIME type, and the notification stays after
                // completion.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                new MethodUtils(BrowserActivity.this).showCustomToast("Downloading File...", Toast.LENGTH_LONG);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            String lastMainPage = ""; //last main-frame URL, used by the ad blocker
            final InputStream emptyInputStream = new ByteArrayInputStream(new byte[0]);

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                int index = -1;
                for (int i = 0; i < bookmarksList.size(); i++) {
                    try {
                        if (bookmarksList.get(i).getUrl().equals(url)) {
                            index = i;
                            break;
                        }
                    } catch (Exception e){}
                }
                if (index != -1) {
                    bookmarkBtn.setImageResource(R.drawable.bookmarked);
                } else bookmarkBtn.setImageResource(R.drawable.addbookmark);
                progressbar.setProgress(0);
                progressbar.setVisibility(View.VISIBLE);
                if (view == getCurrentWebView())
                    searchET.setText(url);
                injectCSS(view);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Copies the finished page's title into its tab. History is recorded only for the
                // visible tab, then the back and forward icons and the tab card are refreshed;
                // errors here are ignored so the steps below still run.
                for (Tab tab : tabs) if (tab.webview == view) tab.title = view.getTitle();
                try {
                    if (view == getCurrentWebView()) addHistory();
                    setUpToolbarBtn();
                    if (currentTabIndex < tabs.size() && currentTabIndex >= 0) {
                        fragmentAdapter.updateCurrentItemAdapter(tabs.get(currentTabIndex), currentTabIndex);
                    }
                } catch (Exception ignored) {}
                // On Facebook pages, the script finds inline-video elements and rewrites their
                // click handler to call FB.getFBLink with the src and videoID parsed from their
                // data-store JSON. Deleting data-sigil marks an element as done, so later runs
                // skip it.
                if (url.contains("facebook.com")) {
                    view.loadUrl("javascript: (function() {\n" +
                            "    var el = document.querySelectorAll('div[data-sigil]');\n" +
                            "    for (var i = 0; i < el.length; i++) {\n" +
                            "        var sigil = el[i].dataset.sigil;\n" +
                            "        if (sigil.indexOf('inlineVideo') > -1) {\n" +
                            "            delete el[i].dataset.sigil;\n" +
                            "            var jsonData = JSON.parse(el[i].dataset.store);\n" +
                            "            el[i].setAttribute('onClick', 'FB.getFBLink(\"' + jsonData['src'] + '\",\"' + jsonData['videoID'] + '\");');\n" +
                            "        }\n" +
                            "    }\n" +
                            "})()");
                } else if (url.contains("instagram")) {
                }
                if (view == getCurrentWebView())
                    searchET.setText(view.getUrl());
                try {
                    // An automatic detection pass: isFromButton is false, so supported sites only
                    // light or grey the button without prompting.
                    onPageLoadFinished(view, url, false);
                } catch (Exception er){er.printStackTrace();}
                injectCSS(view);
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest r) {
                // check if url should be blocked by adBlocker
                if (adBlocker != null) {
                    try {
                        if (r.isForMainFrame())
                            lastMainPage = r.getUrl().toString();
                        if (adBlocker.shouldBlock(r.getUrl(), lastMainPage))
                            return new WebResourceResponse("text/plain", "UTF-8", emptyInputStream);
                    } catch (Exception ignored) {}
                }

                return super.shouldInterceptRequest(view, r);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                // A Dailymotion resource URL containing "video" starts a lookup for the page URL.
                // DMVideoDownload skips it when that URL was already looked up, which absorbs the
                // many resource loads of one page.
                if (url.contains("dailymotion.com") && url.contains("video")){
                    DMVideoDownload(view.getUrl(), false);
                }
                if (url.contains("facebook.com")) {
                    view.loadUrl("javascript: (window.prepareVideo = function prepareVideo() {\n" +
                            "    var el = document.querySelectorAll('div[data-sigil]');\n" +
                            "    for (var i = 0; i < el.length; i++) {\n" +
                            "        var sigil = el[i].dataset.sigil;\n" +
                            "        if (sigil.indexOf('inlineVideo') > -1) {\n" +
                            "            delete el[i].dataset.sigil;\n" +
                            "            console.log(i);\n" +
                            "            var jsonData = JSON.parse(el[i].dataset.store);\n" +
                            "            el[i].setAttribute('onClick', 'FB.getFBLink(\"' + jsonData['src'] + '\",\"' + jsonData['videoID'] + '\");');\n" +
                            "        }\n" +
                            "    }\n" +
                            "})()");
                    view.loadUrl("javascript: (function() { window.onload = prepareVideo; })()");
                }
                else if (url.contains("instagram")) {
                }
                if (isLogRequests){requestsLog.add(url);}
            }
        });
        // Handles five hit types: image, anchor and image-anchor can yield a link or image source,
        // unknown and email just fall through to the lookup below, and every other type returns
        // false at once so the default handling runs.
        webview.setOnLongClickListener(v -> {
            WebView webview1 = (WebView) v;
            WebView.HitTestResult hr = webview1.getHitTestResult();

            String url = null;
            String src = null;
            int type = hr.getType();
            switch (type) {
                case WebView.HitTestResult.UNKNOWN_TYPE:
                case WebView.HitTestResult.EMAIL_TYPE:
                    break;
                case WebView.HitTestResult.IMAGE_TYPE:
                    src = hr.getExtra();
                    break;
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    hr.getExtra();
                    break;
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    break;
                default:
                    return false;
            }
            // The focused node's href and image src are read from the message's data bundle, and
            // empty strings count as absent. If neither is found, returning false leaves the long
            // press to the WebView.
            Handler mHandler = new Handler();
            Message message = mHandler.obtainMessage();
            webview1.requestFocusNodeHref(message);
            Bundle data = message.getData();
            String tmpUrl = data.getString("url");
            if (!"".equals(tmpUrl)) url = tmpUrl;
            String tmpSrc = data.getString("src");
            if (!"".equals(tmpSrc)) src = tmpSrc;
            if (url == null && src == null) return false;
            showLongPressMenu(url, src);
            return true;
        });
        // Example: 3 matches with the first one active (ordinal 0) shows "1 / 3"; zero matches
        // shows "Not found".
        webview.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) -> searchCount.setText(
                numberOfMatches == 0
                        ? "Not found"
                        : String.format("%d / %d", activeMatchOrdinal + 1, numberOfMatches)
        ));
        return webview;
    }
    /**
     * Swaps the back and forward icons between enabled and greyed by asking the current WebView
     * whether it can move in each direction.
     */
    public void setUpToolbarBtn() {
        if (getCurrentWebView() != null){
            if (getCurrentWebView().canGoBack()) {
                backBtn.setImageResource(R.drawable.ic_back);
            } else backBtn.setImageResource(R.drawable.ic_back_false);
            if (getCurrentWebView().canGoForward()) {
                forwardBtn.setImageResource(R.drawable.ic_forward);
            } else forwardBtn.setImageResource(R.drawable.ic_forward_false);
        }
    }
    /**
     * True only while a detection pass started by the download button is in progress; setVideoList
     * reads it to decide whether to open the quality sheet.
     */
    private boolean downloadBtnClicked = false;
    /**
     * The last URL that a Dailymotion or Vimeo lookup ran for. disableBtnToDownload clears it, so
     * the next page load looks the URL up again.
     */
    private String mLastLoadedUrl = "";
    /**
     * Picks a handler by substring match on the URL. Dailymotion and Vimeo are checked on every
     * call; Twitter, Instagram and Facebook only on a tap. On an automatic call those three fall
     * through to the last branch, which greys the button and drops downloadModel. A tap on a page
     * with an empty URL shows the general help dialog.
     */
    public void onPageLoadFinished(WebView pWebView, String url, boolean isFromButton){
        downloadBtnClicked = isFromButton;
        if ((url != null && !TextUtils.isEmpty(url)) || !isFromButton){
            // Dailymotion is checked before Vimeo, so a URL containing both hosts goes to
            // DMVideoDownload.
            if (url.contains("dailymotion.com")){
                DMVideoDownload(url, isFromButton);
            }
            else if (url.contains("vimeo.com")) {
                VimeoVideoDownload(pWebView, url, isFromButton);
            }
            else if (url.contains("twitter.com") && isFromButton) {
                if (downloadModel != null) {
                    new MethodUtils(BrowserActivity.this).startDownload(downloadModel.getLink(), downloadModel.getFilename());
                    disableBtnToDownload();
                } else {
                    if (isFromButton) {
                        new DSUtils(BrowserActivity.this).dialogTwitterlHelp();
                    }
                    disableBtnToDownload();
                }
            }
            else if (url.contains("instagram.com") && isFromButton){
                if (downloadModel != null) {
                    new MethodUtils(BrowserActivity.this).startDownload(downloadModel.getLink(), downloadModel.getFilename());
                } else {
                    if (isFromButton) {
                        new DSUtils(BrowserActivity.this).dialogInstaHelp();
                    }
                    disableBtnToDownload();
                }
            }
            else if (url.contains("facebook.com") && isFromButton){
                if (downloadModel != null) {
                    new MethodUtils(BrowserActivity.this).startDownload(downloadModel.getLink(), downloadModel.getFilename());
                } else {
                    if (isFromButton) {
                        new DSUtils(BrowserActivity.this).dialogGeneralHelp();
                    }
                    disableBtnToDownload();
                }
            } else if (url.contains("youtube.com")) {
                if (isFromButton) {
                    new DSUtils(this).dialogYoutubeHelp();
                }
                disableBtnToDownload();
            } else {
                if (isFromButton) {
                    Toast.makeText(BrowserActivity.this, "This website is not supported!", Toast.LENGTH_SHORT).show();
                }
                disableBtnToDownload();
            }
        }else {
            new DSUtils(BrowserActivity.this).dialogGeneralHelp();
        }
    }
    /**
     * Runs a lookup when the URL differs, ignoring case, from the last one or when the user
     * tapped. A URL without "video" shows help on a tap and greys the button otherwise. On success
     * the button lights up, and on a tap the stream is downloaded under a time-stamped .mp4 name.
     */
    public void DMVideoDownload(String videoUrl, boolean isFromButton){
        if ((mLastLoadedUrl == null || !mLastLoadedUrl.equalsIgnoreCase(videoUrl)) || isFromButton) {
            mLastLoadedUrl = videoUrl;
            if (videoUrl !=null && videoUrl.contains("video")){
                // The lookup runs as a task started by execute. Results arrive through the
                // listener, and a failure leaves the button as it was.
                new DMDownloadService(this, videoUrl, !isFromButton, new DMDownloadService.CompleteListener() {
                    @Override
                    public void onSuccess(String videoUrl, String videoTitle) {
                        if (videoUrl != null && !videoUrl.isEmpty()){
                            enableBtnToDownload();
                            if (isFromButton) {
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                                new MethodUtils(BrowserActivity.this).startDownload(videoUrl, "Video - "+sdf.format(new Date()) + ".mp4");
                            }
                        }
                    }

                    @Override
                    public void onFailure() {}
                }).execute();
            }else {
                if (isFromButton) {
                    new DSUtils(BrowserActivity.this).dialogGeneralHelp();
                }else {
                    disableBtnToDownload();
                }
            }
        }
    }
    /**
     * Plays the bounce animation on the download button whenever enableBtnToDownload reports
     * something downloadable.
     */
    private void downloadBtnAnimation() {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounces);
        downloadBtn.setAnimation(myAnim);
        downloadBtn.startAnimation(myAnim);
        downloadBtn.startAnimation(myAnim);
    }
    public void enableBtnToDownload(){
        downloadBtn.setImageResource(R.drawable.file_download);
        downloadBtnAnimation();
    }
    /**
     * Besides greying the icon, this drops downloadModel and clears mLastLoadedUrl, so a later
     * visit to the same URL is looked up again.
     */
    public void disableBtnToDownload(){
        downloadBtn.setImageResource(R.drawable.file_download_false);
        mLastLoadedUrl = "";
        downloadModel = null;
    }
    /**
     * The video id is the last path segment of the WebView's current URL, not of the url argument.
     * Example: a page ending in /12345 requests the player URL for video 12345, and the streams
     * come back through setVideoList. Pages with no last segment, and the watch page, show help on
     * a tap or grey the button otherwise.
     */
    private void VimeoVideoDownload(WebView mVimeoWebView, String url, boolean isFromButton) {
        if (!mLastLoadedUrl.equalsIgnoreCase(url) || isFromButton) {
            mLastLoadedUrl = url;
            String videoId;
            // Tests the segment for null before calling isEmpty, so a URL without a path falls
            // into the help branch instead of throwing.
            if (Uri.parse(mVimeoWebView.getUrl()).getLastPathSegment() == null || Uri.parse(mVimeoWebView.getUrl()).getLastPathSegment().isEmpty() || url.equalsIgnoreCase("https://vimeo.com/watch")){
                if (isFromButton){
                    new DSUtils(BrowserActivity.this).dialogGeneralHelp();
                }else {
                    disableBtnToDownload();
                }
            }
            else{
                videoId= Uri.parse(mVimeoWebView.getUrl()).getLastPathSegment();
                String playerUrl = "https://player.vimeo.com/video/" + videoId;
                if (isFromButton)
                    showProgressDialog();
                presenterVimeo.getVideoList(playerUrl);
            }
        }
    }
    /**
     * Called by the injected Facebook script with the video source and id. It stores a download
     * for the source, lights the button and opens a dialog that can stream the video, download it
     * or be dismissed.
     */
    @JavascriptInterface
    public void getFBLink(String src, String videoId) {
        runOnUiThread(() -> { // a page calls this on the WebView's thread; views and dialogs need the main one
            Bundle bundle = new Bundle();
            bundle.putString("vid_data", src);
            SimpleDateFormat newSimpleFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            final String fileName = "Video - "+newSimpleFormat.format(new Date()) + ".mp4";
            // Stored as downloadModel, so a later tap on the download button on a Facebook page
            // downloads the same source.
            downloadModel = new Download(src, fileName);
            enableBtnToDownload();
            final View dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.fb_download_layout, null);
            final Dialog dialog = new Dialog(this, R.style.DialogTheme);
            dialog.setContentView(dialogLayoutView);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // The dialog spans the full screen width and 65% of its height: on a 2000 px tall
            // screen that is 1300 px.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Button streamButton = dialogLayoutView.findViewById(R.id.streamButton);
            streamButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(BrowserActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("url", src);
                    startActivityForResult(intent, 112);
                    dialog.dismiss();
                }
            });
            dialogLayoutView.findViewById(R.id.downloadButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new MethodUtils(BrowserActivity.this).startDownload(src, fileName);
                    dialog.dismiss();
                }
            });
            Button cancelButton = dialogLayoutView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        });
    }
    /**
     * Reads the fullscreen preference and writes the window flags only when the three immersive
     * flags' current state differs from it. This also runs from the system UI visibility listener,
     * so matching states are left alone.
     */
    public void updateFullScreen() {
        isFullscreen = sharedPref.getFullScreen();
        try {
            isFullscreen = sharedPref.getFullScreen();
            int currentvisi = getWindow().getDecorView().getSystemUiVisibility();
            int fullscreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // The window counts as fullscreen only if all three flags are set; any missing flag
            // makes a fullscreen preference reapply them.
            if (((currentvisi & fullscreenFlags) == fullscreenFlags) != isFullscreen) {
                getWindow().getDecorView().setSystemUiVisibility(!isFullscreen ? 0 : fullscreenFlags);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each request code is tested in its own if, so exactly one branch acts on a given result. The
     * player and secure folder (112) show an interstitial only after an OK result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 112 && resultCode == RESULT_OK) {
            new MethodUtils(this).showInterstitialAd();
        }
        // The chosen files, or null on cancel, go to the page, and the callback is then cleared so
        // a later chooser starts fresh.
        if (requestCode == FORM_FILE_CHOOSER) {
            if (fileUploadCallback != null) {
                try {
                    fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                } catch (Exception ignored) {}
                fileUploadCallback = null;
            }
        }
        if (requestCode == LAUNCH_HISTORY_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                String URL = data.getStringExtra("result_url");
                if (!URL.equals("") && getCurrentWebView() != null) {loadUrl(URL, getCurrentWebView());}
            }
        }
        if (requestCode == LAUNCH_BOOKMARK_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                String URL = data.getStringExtra("result_url");
                if (!URL.equals("") && getCurrentWebView() != null) loadUrl(URL, getCurrentWebView());
            }
        }
        // After settings, only the features whose stored value changed are rebuilt; a set desktop
        // flag applies the saved agent to the current tab and is cleared again.
        if (requestCode == LAUNCH_SETTINGS_ACTIVITY) {
            if (useAdBlocker != sharedPref.getAddBlocker()) {
                // enable/disable adBlocker
                initAdblocker();
            }
            if (isNightMode != sharedPref.getNightMode()) {
                onNightModeChange();
            }
            if (MainActivity.isDesktopUATemp) {
                MainActivity.isDesktopUATemp = false;
                LoadDesktopUA();
            }
        }
    }
    /**
     * The positions 0, 1 and 2 here are the which values that onLongPressMenuItem switches on, so
     * order matters.
     */
    final private static String[] longPressOptions = new String[]{"Open in new tab", "Copy URL", "Show full URL"};
    /**
     * A link is preferred when both a link and an image source exist. An image with no link gets a
     * menu titled "Image: " plus its source, and both null is rejected with an exception.
     */
    private void showLongPressMenu(String url, String src) {
        String[] options = longPressOptions;
        if (src == null) {
            if (url == null)
                throw new IllegalArgumentException("Bad null arguments in showLongPressMenu");
        } else if (url == null) {
            final String finalSrc = src;
            new AlertDialog.Builder(BrowserActivity.this).setTitle("Image: " + src)
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dg, int which) {
                            onLongPressMenuItem(finalSrc, which);
                        }
                    }).show();
            return;
        }
        final String finalUrl = url;
        new AlertDialog.Builder(BrowserActivity.this).setTitle(url)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dg, int which) {
                        onLongPressMenuItem(finalUrl, which);
                    }
                }).show();
    }

    /**
     * Opens the address in a new front tab, copies it as plain text, or shows it in full in a
     * dialog, by menu position.
     */
    private void onLongPressMenuItem(String url, int which) {
        switch (which) {
            case 0: {
                newTab(url, true, false);
            }
            break;
            case 1: {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("URL", url);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception ignored) {
                }
            }
            break;
            case 2: {
                new AlertDialog.Builder(BrowserActivity.this)
                        .setTitle("Full URL").setMessage(url)
                        .setPositiveButton("OK", LongPressMenuItemClickListener.INSTANCE).show();
            }
        }
    }
    static void onFullUrlOk(DialogInterface dialog, int which) {
    }

    /**
     * At most one private tab is kept, always as the last entry. Before adding, an existing one is
     * destroyed. Example: tabs A, B, private P: switch to 2, remove P, index 2 is not below the
     * new size 2, so it becomes 1. The new tab is then appended after B.
     */
    public void newTab(String url, boolean switchTo, boolean secureTab) {
        try {
            if (secureBrowse) switchToTab(tabs.size() - 1); // the private tab (always the last) is the one to discard
            if (secureBrowse && getCurrentWebView() != null) {
                ((FrameLayout) findViewById(R.id.webviews)).removeView(getCurrentWebView());
                getCurrentWebView().destroy();
                tabs.remove(currentTabIndex);
                if (currentTabIndex >= tabs.size()) currentTabIndex = tabs.size() - 1;
            }
        } catch (Exception ignored){}
        // Guards against an empty list left by closing or clearing every tab, where the index had
        // dropped to -1.
        if (currentTabIndex < 0) currentTabIndex = 0;
        secureBrowse = secureTab;
        WebView webview = createWebView();
        // set webview desktop Ua on at first load
        boolean tmpDesktopUA = sharedPref.getDesktopUA();
        // The global desktop preference decides the first load's agent and viewport, and the tab
        // remembers it in isDesktopUA.
        webview.getSettings().setUserAgentString(tmpDesktopUA ? desktopUA : null);
        webview.getSettings().setUseWideViewPort(tmpDesktopUA);
        webview.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        webview.setVisibility(View.GONE);
        // A private tab saves no form data or passwords, starts with empty cache and history, and
        // bypasses the cache while loading.
        if (secureBrowse) {
            webview.getSettings().setSaveFormData(false);
            webview.getSettings().setSavePassword(false);
            webview.clearCache(true);
            webview.clearFormData();
            webview.clearHistory();
            webview.getSettings().setAppCacheEnabled(false);
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        Tab tab = new Tab(webview);
        tab.isDesktopUA = tmpDesktopUA;
        tabs.add(tab);
        webviews.addView(webview);
        setTabCountText(tabs.size());
        loadUrl(url, webview);
        updateViewPager();
        if (switchTo)
            switchToTab(tabs.size() - 1);
    }
    /**
     * Flips the current tab's desktop flag, saves it as the default for new tabs, applies the
     * matching agent and viewport, then reloads so the site sees the new agent.
     */
    private void toggleDesktopUA() {
        Tab tab = getCurrentTab();
        tab.isDesktopUA = !tab.isDesktopUA;
        sharedPref.setDesktopUA(tab.isDesktopUA);
        getCurrentWebView().getSettings().setUserAgentString(tab.isDesktopUA ? desktopUA : null);
        getCurrentWebView().getSettings().setUseWideViewPort(tab.isDesktopUA);
        getCurrentWebView().reload();
    }
    /**
     * Applies the saved desktop preference to the current tab without flipping it; used after the
     * settings screen changes it.
     */
    private void LoadDesktopUA() {
        Tab tab = getCurrentTab();
        tab.isDesktopUA = sharedPref.getDesktopUA();
        getCurrentWebView().getSettings().setUserAgentString(tab.isDesktopUA ? desktopUA : null);
        getCurrentWebView().getSettings().setUseWideViewPort(tab.isDesktopUA);
        getCurrentWebView().reload();
    }

    /**
     * True while a private tab exists at the end of tabs; newTab and onDestroy discard that last
     * tab when it is set, and closeTab clears it when the last tab is closed.
     */
    private boolean secureBrowse = false;
    public ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * Hides the current WebView before moving the index, so only the chosen one stays visible.
     * tabNumber itself is not range-checked; callers pass tabs.size() - 1 or a pager position.
     */
    public void switchToTab(int tabNumber) {
        if (currentTabIndex < tabs.size())
            if (tabs.size() > 0) {
                getCurrentWebView().setVisibility(View.GONE);
                try {
                    currentTabIndex = tabNumber;
                    getCurrentWebView().setVisibility(View.VISIBLE);
                    searchET.setText(getCurrentWebView().getUrl());
                    getCurrentWebView().requestFocus();
                } catch (Exception e) {}
            }
    }

    /**
     * The status bar colour needs Lollipop or later; the action bar background is set on every
     * version.
     */
    public void changeColor(int newColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), newColor));
        }
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(newColor)));
    }

    /**
     * Time of the last popup shown; showPopup ignores taps that come within 1000 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Prefills title and URL from the current tab and inserts a row on confirmation. Any
     * exception, for example with no current tab, resets the bookmark icon instead.
     */
    public void addBookmark() {
        try {
            if (placesDb != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
                // Get the layout inflater
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.add_bookmark_layout, null);
                final EditText title = dialogView.findViewById(R.id.title);
                final EditText url = dialogView.findViewById(R.id.url);
                builder.setView(dialogView);
                builder.setTitle("Add Bookmark?");
                title.setText(getCurrentTab().title);
                url.setText(getCurrentWebView().getUrl());
                builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is the current time in whole seconds, stored both in the row and
                        // in the Bookmark so later UPDATE and DELETE by id find the row.
                        int newIdInt = (int) (new Date().getTime() / 1000);
                        ContentValues contentValues = new ContentValues(3);
                        contentValues.put("id", newIdInt);
                        contentValues.put("title", title.getText().toString());
                        contentValues.put("url", url.getText().toString());
                        placesDb.insert("bookmarks", null, contentValues);
                        bookmarksList.add(new Bookmark(url.getText().toString(), title.getText().toString(), newIdInt));
                        bookmarkBtn.setImageResource(R.drawable.bookmarked);
                        Toast.makeText(BrowserActivity.this, "Bookmarked.", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {bookmarkBtn.setImageResource(R.drawable.addbookmark);}
    }

    /**
     * Skips pages with an empty title and a URL equal to the last recorded one, so reloads and
     * repeated finish callbacks add no duplicates. For a private tab, or with history saving off,
     * prevUrl still advances but nothing is stored.
     */
    public void addHistory(){
        if (!getCurrentTab().title.equals("") && !prevUrl.equals(getCurrentWebView().getUrl())) {
            prevUrl = getCurrentWebView().getUrl();
            if (sharedPref.getSaveHistory() && !secureBrowse) {
                try {
                    if (placesDb != null) {
                        ContentValues contentValues = new ContentValues(2);
                        contentValues.put("title", getCurrentTab().title);
                        contentValues.put("url", getCurrentWebView().getUrl());
                        placesDb.insert("history", null, contentValues);
                    }
                } catch (Exception e){}
            }
        }
    }
    private String prevUrl = "";
    /**
     * Loads all bookmarks, then recreates each saved tab in row order without switching to it. The
     * index comes from the first row, since writeTabs stores the same value in every row, and
     * onCreate then shows that tab.
     */
    private void getDBTabs(){
        try {
            if (placesDb != null) {
                Cursor c = placesDb.rawQuery("SELECT title, url, id as _id FROM bookmarks", null);
                final int len = c.getCount();
                for (int i = 0; i < len; i++) {
                    c.moveToPosition(i);
                    bookmarksList.add(new Bookmark(c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("_id"))));
                }
                c.close();
                // Each restored URL also passes through the address bar; the last one stays there
                // until a tab is shown.
                c = placesDb.rawQuery("SELECT url, title,currentTabIndex, id as _id FROM tabs", null);
                int count = c.getCount();
                for (int i = 0; i < count; i++) {
                    c.moveToPosition(i);
                    String url = c.getString(c.getColumnIndex("url"));
                    searchET.setText(url);
                    newTab(url, false, false);
                }
                // Tables with no rows leave currentTabIndex at 0.
                if (c.moveToFirst()) currentTabIndex = c.getInt(c.getColumnIndex("currentTabIndex"));
                c.close();
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Replaces the whole tabs table. Each row stores the tab URL and title plus the shared front
     * index, which getDBTabs reads back from the first row.
     */
    private void writeTabs() {
        if (placesDb != null) {
            try {
                placesDb.execSQL("DELETE FROM tabs");
                for (int i = 0; i < tabs.size(); i++) {
                    ContentValues cv = new ContentValues(2);
                    cv.put("url", getWebViewAtIndex(i).getUrl());
                    cv.put("title", tabs.get(i).title);
                    cv.put("currentTabIndex", currentTabIndex);
                    placesDb.insert("tabs", null, cv);
                }
            } catch (Exception ignored) {
            }
        }
    }
    private WebView getWebViewAtIndex(int i) {
        if (tabs.size() == 0) return null;
        return tabs.get(i).webview;
    }
    /**
     * Example with tabs A, B, C: closing index 0 while 2 is in front gives 1 (still C); closing
     * the front tab 1 gives 0 (A); closing the only tab leaves -1 and skips the view updates.
     * Removing the last entry also ends private mode.
     */
    public void closeTab(int tabNumber) {
        ((FrameLayout) findViewById(R.id.webviews)).removeView(getWebViewAtIndex(tabNumber));
        getWebViewAtIndex(tabNumber).destroy();
        if (tabNumber == tabs.size() - 1) secureBrowse = false; // the private tab is always the last one
        tabs.remove(tabNumber);
        updateViewPager();
        // Shifts the index down when the closed tab was at or before it; the loop below then pulls
        // it back inside the shorter list.
        if (currentTabIndex >= tabNumber && currentTabIndex > 0) currentTabIndex--;
        while (currentTabIndex >= tabs.size()) currentTabIndex--;
        if (currentTabIndex != -1) {
            getCurrentWebView().setVisibility(View.VISIBLE);
            searchET.setText(getCurrentWebView().getUrl());
            setTabCountText(tabs.size());
            getCurrentWebView().requestFocus();
        }
    }

    // get url from intent
    private String getUrlFromIntent(Intent intent) {
        // A VIEW intent without data, and every other action, gives "", which callers treat as "no
        // URL".
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (intent.getData() != null) {
                return intent.getDataString();
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction())
                && "text/plain".equals(intent.getType())) {
            return intent.getStringExtra(Intent.EXTRA_TEXT);
        } else if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())
                && intent.getStringExtra(SearchManager.QUERY) != null) {
            return intent.getStringExtra(SearchManager.QUERY);
        }
        return "";
    }

    /**
     * A new intent with a URL opens it in its own front tab; one without a URL changes nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        String url = getUrlFromIntent(intent);
        if (!url.isEmpty()) {
            newTab(url, true, false);
            switchToTab(tabs.size() - 1);
        }
    }

    /**
     * Records the mode actually applied, colours the root, the progress bar tint and, at night,
     * the navigation bar, then restyles every tab's background and page CSS. Errors are ignored so
     * a partial failure leaves the rest applied.
     */
    private void onNightModeChange() {
        try {
            isNightMode = sharedPref.getNightMode();
            if (isNightMode) {
                findViewById(R.id.main_layout).setBackgroundColor(Color.BLACK);
                ((ProgressBar) findViewById(R.id.progressbar)).setProgressTintList(ColorStateList.valueOf((Color.rgb(0x00, 0x66, 0x00))));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setNavigationBarColor(Color.BLACK);
            } else {
                findViewById(R.id.main_layout).setBackgroundColor(Color.WHITE);
                ((ProgressBar) findViewById(R.id.progressbar)).setProgressTintList(ColorStateList.valueOf((Color.rgb(0x00, 0xcc, 0x00))));
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).webview.setBackgroundColor(isNightMode ? Color.BLACK : Color.WHITE);
                injectCSS(tabs.get(i).webview);
            }
        } catch (Exception e) { }
    }

    /**
     * Re-reads the preference. When enabled, a fresh AdBlocker is built from the app's external
     * "adblock" directory; when disabled it is set to null, so shouldInterceptRequest lets every
     * request through.
     */
    private void initAdblocker() {
        useAdBlocker = sharedPref.getAddBlocker();
        if (useAdBlocker)
            adBlocker = new AdBlocker(getExternalFilesDir("adblock"));
        else
            adBlocker = null;
    }

    /**
     * Opens the find pane with an empty query and the keyboard up; typing then drives
     * onTextChanged above.
     */
    private void findOnPage() {
        searchEdit.setText("");
        findViewById(R.id.searchPane).setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        showKeyboard();
    }

    /**
     * Builds the overflow menu, forces icons through reflection, and ticks the desktop item from
     * the saved preference.
     */
    public void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        // force the popup to show item icons
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.browser_menu, popup.getMenu());
        // set desktop UA button status
        try {
            popup.getMenu().findItem(R.id.desktopUA).setChecked(sharedPref.getDesktopUA());
        } catch (Exception ignore) {
        }
        popup.setOnMenuItemClickListener(this);
        // The debounce check comes after building the menu, so a second tap within a second builds
        // one but never shows it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        popup.show();
    }

    /**
     * Runs the action for the chosen item and returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newTab: {
                newTab(sharedPref.getDefaultWeb(), true, false);
            }
            break;
            case R.id.secureTab: {
                // Clearing the flag first means newTab does not discard an already open private
                // tab; the new private tab is appended after it.
                secureBrowse = false;
                newTab(sharedPref.getDefaultWeb(), true, true);
                Toast.makeText(this, "Private tab!", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.showHistory: {
                Intent intent = new Intent(this, HistoryActivity.class);
                intent.putExtra("activity", "history");
                startActivityForResult(intent, LAUNCH_HISTORY_ACTIVITY);
            }
            break;
            case R.id.showBookmarks: {
                Intent intent = new Intent(this, HistoryActivity.class);
                intent.putExtra("activity", "bookmark");
                startActivityForResult(intent, LAUNCH_BOOKMARK_ACTIVITY);
            }
            break;
            case R.id.copyLink: {
                copLink();
            }
            break;
            case R.id.showAddressBar: {
                toggleShowAddressBar();
            }
            break;
            case R.id.pageInfo: {
                pageInfo();
            }
            break;
            case R.id.findPage: {
                findOnPage();
            }
            break;
            case R.id.desktopUA: {
                toggleDesktopUA();
            }
            break;
            case R.id.shareLink: {
                shareUrl();
            }
            break;
            case R.id.scrollToTop: {
                try {
                    getCurrentWebView().pageUp(true);
                } catch (Exception a){}
            }
            break;
            case R.id.secureFolder: {
                Intent i = new Intent(this, SecureActivity.class);
                startActivityForResult(i,112);
            }
            break;
            case R.id.scrollToBottom: {
                getCurrentWebView().pageDown(true);
            }
            break;
            case R.id.settings: {
                startActivityForResult(new Intent(this, SettingsActivity.class), LAUNCH_SETTINGS_ACTIVITY);
            }
        }
        return false;
    }
    private void toggleShowAddressBar() {
        RelativeLayout layout = searchLayout;
        layout.setVisibility(layout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void copLink() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("link", getCurrentWebView().getUrl());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BrowserActivity.this, "Copied.", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareUrl() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.putExtra(Intent.EXTRA_TITLE, getCurrentTab().title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getCurrentWebView().getUrl());
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, "Share URL"));
        } catch (Exception ignored) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text that starts with about:, javascript:, file: or data:, or that has no space and matches
     * the web URL pattern, is loaded as an address; anything else becomes a search. Example: three
     * words separated by spaces go to composeSearchUrl with searchUrl.
     */
    private void loadUrl(String url, WebView webview) {
        url = url.trim();
        String finalUrl;
        if (url.startsWith("about:")
                || url.startsWith("javascript:")
                || url.startsWith("file:")
                || url.startsWith("data:")
                || (url.indexOf(' ') == -1 && Patterns.WEB_URL.matcher(url).matches())) {
            // guessUrl adds a scheme to bare hosts. If the input had a '#' fragment that the
            // guessed form lost, the original text from '#' onward is appended again.
            int i = url.indexOf('#');
            String beforeHash = URLUtil.guessUrl(url);
            finalUrl = i != -1 && beforeHash.indexOf('#') == -1 ? beforeHash + url.substring(i) : beforeHash;
        } else {
            // Any text that does not look like an address is substituted for %s in searchUrl.
            finalUrl = URLUtil.composeSearchUrl(url, searchUrl, "%s");
        }
        webview.loadUrl(finalUrl);
        hideKeyboard();
    }
    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Back first closes the tab grid when tabs exist, then steps back in page history, and only
     * after that leaves the browser with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (tabsView.getVisibility() == View.VISIBLE) {
            if (tabs.size() > 0) {
                browserView.setVisibility(View.VISIBLE);
                tabsView.setVisibility(View.INVISIBLE);
            } else super.onBackPressed();
        } else if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * In night mode, adds a style element with a fixed id to the page and to each iframe; the id
     * check keeps repeated calls from stacking copies. In normal mode it removes that element.
     */
    public void injectCSS(WebView webView) {
        try {
            String css_onNightMode = "if (document.head && !document.getElementById('night_mode_style_4398357')) {"
                    + "   var style = document.createElement('style');"
                    + "   style.id = 'night_mode_style_4398357';"
                    + "   style.type = 'text/css';"
                    + "   style.innerHTML = '*, :after, :before {background-color: #161a1e !important; color: #61615f !important; border-color: #212a32 !important; background-image:none !important; outline-color: #161a1e !important; z-index: 1 !important} svg, img {filter: grayscale(100%) brightness(50%) !important; -webkit-filter: grayscale(100%) brightness(50%) !important} input {background-color: black !important;}select, option, textarea, button, input {color:#aaa !important; background-color: black !important; border:1px solid #212a32 !important}a, a * {text-decoration: none !important; color:#32658b !important}a:visited, a:visited * {color: #783b78 !important}* {max-width: 100vw !important} pre {white-space: pre-wrap !important}';"
                    + "   document.head.appendChild(style);"
                    + "}"
                    + "var iframes = document.getElementsByTagName('iframe');"
                    + "for (var i = 0; i < iframes.length; i++) {"
                    + "   var fr = iframes[i];"
                    + "   var style = fr.contentWindow.document.createElement('style');"
                    + "   style.id = 'night_mode_style_4398357';"
                    + "   style.type = 'text/css';"
                    + "   style.innerHTML = '*, :after, :before {background-color: #161a1e !important; color: #61615f !important; border-color: #212a32 !important; background-image:none !important; outline-color: #161a1e !important; z-index: 1 !important} svg, img {filter: grayscale(100%) brightness(50%) !important; -webkit-filter: grayscale(100%) brightness(50%) !important} input {background-color: black !important;}select, option, textarea, button, input {color:#aaa !important; background-color: black !important; border:1px solid #212a32 !important}a, a * {text-decoration: none !important; color:#32658b !important}a:visited, a:visited * {color: #783b78 !important}* {max-width: 100vw !important} pre {white-space: pre-wrap !important}';"
                    + "   fr.contentDocument.head.appendChild(style);"
                    + "}";

            // Removes the element added by the night script from the page and each iframe, found
            // by the same fixed id.
            String css_onNormalMode = "if (document.head && document.getElementById('night_mode_style_4398357')) {"
                    + "   var style = document.getElementById('night_mode_style_4398357');"
                    + "   document.head.removeChild(style);"
                    + "}"
                    + "var iframes = document.getElementsByTagName('iframe');"
                    + "for (var i = 0; i < iframes.length; i++) {"
                    + "   var fr = iframes[i];"
                    + "   var style = fr.contentWindow.document.getElementById('night_mode_style_4398357');"
                    + "   fr.contentDocument.head.removeChild(style);"
                    + "}";
            // Runs on every progress step, page start and page finish, so the chosen script is
            // wrapped in one function call and evaluated without a result callback.
            webView.evaluateJavascript("javascript:(function() {"
                            + (isNightMode ? css_onNightMode : css_onNormalMode)
                            + "})()",
                    null);
            // Unless the current tab is in desktop mode, rewrites the page's viewport meta to
            // device width with zoom allowed up to 3x; if the page has no viewport meta, the
            // script finds nothing to change.
            if (!getCurrentTab().isDesktopUA)
                webView.evaluateJavascript("javascript:document.querySelector('meta[name=viewport]').content='width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=1';", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
