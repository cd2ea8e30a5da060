/*
 * Shows trending videos, with one tab per channel name from a fixed list and a search box that
 * filters the loaded rows by title. Channel data comes from the shared Constants.dmChannelsModels
 * list. loadData and the swipe refresh pick the selected tab's channel, and setUpDmVideosAdapter
 * copies that channel's videos into tempDmVideosList with null ad slots and attaches a fresh
 * adapter. Tapping download shows a blocking progress dialog and asks DownloaderService to resolve
 * the video page. The DownloaderInterface callbacks close the dialog, then either start a
 * time-stamped download or show the failure message.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.adapters.DmVideosAdapter;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DMItemClickListener;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.lanlevio.freevideo.hdvideodownloader.models.DmVideoModel;
import com.lanlevio.freevideo.hdvideodownloader.service.DownloaderService;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DmVideoListActivity extends BaseActivity {
    /**
     * Replaced on every channel load; the text watcher reads this field at each change, so search
     * works on whichever adapter is current.
     */
    public DmVideosAdapter mAdapter;

    ImageView backtxtBtn;
    ImageView clearTxtBtn;
    DownloaderService downloadService;
    DownloaderInterface downloaderInterface;
    ImageView homeBtn;
    ImageView menuDots;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    AutoCompleteTextView searchField;
    ImageView searchBtn;
    /**
     * Rows of the current channel, with null at ad positions; it is cleared and refilled in place
     * on each load, and search filters from it.
     */
    public List<DmVideoModel> tempDmVideosList = new ArrayList<>();
    TabLayout tabLayout;
    TextView title;

    RelativeLayout searchLayout;
    RelativeLayout mainLayout;

    /**
     * Tab index into Constants.DM_CHANNEL_NAME_LIST, taken first from the CHANNEL_POS extra (0 if
     * absent), then from tab selection.
     */
    int channelPos = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_video_list);

        if (getIntent() != null) {
            channelPos = getIntent().getIntExtra("CHANNEL_POS", 0);
        }

        new MethodUtils(this).showInterstitialAd();

        menuDots = findViewById(R.id.menu_dots);

        homeBtn = findViewById(R.id.imgIcHome);
        title = findViewById(R.id.title);
        searchBtn = findViewById(R.id.searchBtn);
        clearTxtBtn = findViewById(R.id.imgIcCancel);
        backtxtBtn = findViewById(R.id.imgIcBack);
        searchLayout = findViewById(R.id.search_layout);
        mainLayout = findViewById(R.id.main_layout);
        recyclerView = findViewById(R.id.recyclerView);
        // An empty list until a channel loads, so the search and the empty case have an adapter.
        mAdapter = new DmVideosAdapter(this, null, false, tempDmVideosList, null);
        tabLayout = findViewById(R.id.tabLayout);

        // Exactly four tabs are added, so the names list needs at least four entries and
        // channelPos must be 0 to 3, or get or getTabAt(channelPos).select() fails.
        tabLayout.addTab(tabLayout.newTab().setText(Constants.DM_CHANNEL_NAME_LIST.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(Constants.DM_CHANNEL_NAME_LIST.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(Constants.DM_CHANNEL_NAME_LIST.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(Constants.DM_CHANNEL_NAME_LIST.get(3)));
        // The tab of the channel shown first is the selected one.
        tabLayout.getTabAt(channelPos).select();

        // The tab listener is attached after the initial select, so selecting the starting tab
        // does not call loadData here; the first load comes from the posted runnable below.
        setUpBtnClick();

        title.setText("Trending Videos");
        homeBtn.setImageResource(R.drawable.ic_arrow_back);
        menuDots.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        searchField = findViewById(R.id.searctTxtView);

        // Clearing the text first makes afterTextChanged restore the full list before the main
        // layout comes back.
        backtxtBtn.setOnClickListener(view -> {
            searchField.setText("");
            onStartVisibility();
        });
        homeBtn.setOnClickListener(view -> onBackPressed());
        clearTxtBtn.setOnClickListener(view -> searchField.setText(""));
        searchBtn.setOnClickListener(view -> {
            searchField.requestFocus();
            onSearchVisibility();
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is only visible while the field holds text.
                if (s.toString().equals(""))
                    clearTxtBtn.setVisibility(View.INVISIBLE);
                else
                    clearTxtBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and restores the full list; any other text
                // goes to filter untrimmed, so leading or trailing spaces take part in the match.
                if (s.toString().trim().equals(""))
                    mAdapter.updateList(tempDmVideosList);
                else
                    filter(s.toString());
            }
        });


        mSwipeRefreshLayout =findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // With no channels (the spinner the swipe started is stopped), or
                            // channelPos past the end of the list, the swipe does not reload; any
                            // exception here is swallowed.
                            if (Constants.dmChannelsModels.size() == 0) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            if (Constants.dmChannelsModels.size() > channelPos) {
                                mSwipeRefreshLayout.setRefreshing(true);
                                setUpDmVideosAdapter(true, channelPos);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        );

        // The first load runs later through the view's message queue, after onCreate returns, so
        // all the setup below, including downloadService, is done by then.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });

        // Every callback first closes the progress dialog opened by a download tap, so the dialog
        // never outlives a result or a failure.
        downloaderInterface = new DownloaderInterface() {
            @Override
            public void video(String url) {
                dismissProgressDialog();
                // The file name carries local time to the second on the 24-hour HH field.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoListActivity.this).startDownload(url, "Video - " + fmt.format(new Date()) + ".mp4");
            }

            @Override
            public void image(String url) {
                dismissProgressDialog();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoListActivity.this).startDownload(url, "Image - " + fmt.format(new Date()) + ".jpg");
            }

            @Override
            public void gif(String url) {
                dismissProgressDialog();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoListActivity.this).startDownload(url, "Gif - " + fmt.format(new Date()) + ".gif");
            }

            @Override
            public void onFailed(String msg) {
                dismissProgressDialog();
                new MethodUtils(DmVideoListActivity.this).showCustomToast(msg, Toast.LENGTH_SHORT);
            }
        };
        // The service reports only through downloaderInterface, which is why the interface is
        // built first.
        downloadService = new DownloaderService(this, downloaderInterface);

        // Starts with the main layout shown, the search layout hidden and the keyboard down.
        onStartVisibility();
    }

    /**
     * Starts the spinner, then loads the selected channel unshuffled when
     * Constants.dmChannelsModels holds more entries than channelPos. Otherwise it gives the
     * adapter an empty list and stops the spinner. Example: with 3 channels loaded and channelPos
     * 3, the list is emptied. Any exception is swallowed.
     */
    public void loadData() {
        try {
            mSwipeRefreshLayout.setRefreshing(true);
            if (Constants.dmChannelsModels.size() != 0) {
                if (Constants.dmChannelsModels.size() > channelPos) {
                    setUpDmVideosAdapter(false, channelPos);
                    return;
                }
            }
            mAdapter.updateList(new ArrayList<DmVideoModel>());
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }
    }

    private void setUpBtnClick() {

        // Selecting a tab sets channelPos and reloads; reselecting the current tab does nothing,
        // so a reload then needs a swipe.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                channelPos = tab.getPosition();
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //<editor-fold desc="set On Activity result ">
    @Override
    public void onBackPressed() {
        // The result is set before default back handling finishes the screen, so the caller gets
        // RESULT_OK whether the user leaves by the home arrow, the up button or the back key.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    //</editor-fold>

    //<editor-fold desc="Search ">
    //<editor-fold desc="on Search Visibility">
    public void onSearchVisibility() {
        mainLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        // The clear button starts hidden; the text watcher shows it once something is typed.
        clearTxtBtn.setVisibility(View.INVISIBLE);
        showKeyboard();
    }
    //</editor-fold>

    //<editor-fold desc="on Start Visibility">
    public void onStartVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }
    //</editor-fold>

    //<editor-fold desc="Hiding and Showing keyboard">
    private void hideKeyboard() {
        try {
            // Focus is cleared, and the keyboard is hidden using the search field's window token;
            // any exception is ignored so the layout swap still completes.
            searchField.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    private void showKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception ignored) {
        }
    }
    //</editor-fold>

    //<editor-fold desc="Filter putting results in the list">
    public void filter(String text) {
        ArrayList<DmVideoModel> filterdNames = new ArrayList<>();
        for (DmVideoModel postInfo : tempDmVideosList) {
            if (postInfo == null)
                continue;
            if (postInfo.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(postInfo);
            }
        }
        mAdapter.updateList(filterdNames);
    }
    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="Overriding Methods ">
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The shared inline player belongs to this screen's rows, so it goes with them.
        if (DmVideosAdapter.mCurrentPlayer != null) {
            DmVideosAdapter.mCurrentPlayer.destroy();
            DmVideosAdapter.mCurrentPlayer = null;
        }
        super.onDestroy();
    }
    //</editor-fold>

    public void showProgressDialog() {
        // Show and dismiss do nothing when the dialog is absent or already in the wanted state, so
        // repeated calls never stack dialogs.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Looks the channel up by name rather than by index. The last entry in
     * Constants.dmChannelsModels whose name equals, ignoring case, the tab's name in
     * DM_CHANNEL_NAME_LIST wins; if none matches, the tab index itself is used. Example: if tab 2
     * is named "Sports" and the models list holds Sports at index 0, index 0 is shown. With an
     * empty models list, only tempDmVideosList is cleared.
     */
    public void setUpDmVideosAdapter(boolean shuffle, int position) {
        tempDmVideosList.clear();
        if (!Constants.dmChannelsModels.isEmpty()) {
            int dmPosition = position;
            for (int chennelPosition = 0; chennelPosition < Constants.dmChannelsModels.size(); chennelPosition++) {
                if (Constants.dmChannelsModels.get(chennelPosition).getChannelName().equalsIgnoreCase(Constants.DM_CHANNEL_NAME_LIST.get(position))) {
                    dmPosition = chennelPosition;
                }
            }
            if (shuffle) {
                List<DmVideoModel> channelVideos = Constants.dmChannelsModels.get(dmPosition).getDmListModel();
                // Shuffles the channel's videos and writes them back through the setter; only the
                // swipe refresh asks for this, since loadData passes false.
                Collections.shuffle(channelVideos);
                Constants.dmChannelsModels.get(dmPosition).setDmListModel(channelVideos);
            }
            for (int counter = 0; counter < Constants.dmChannelsModels.get(dmPosition).getDmListModel().size(); counter++) {
                // null entries mark ad slots: at position 1 and every fifth position after that
                if (counter % 5 == 0 && counter != 0 || counter == 1) {
                    tempDmVideosList.add(null);
                } else {
                    tempDmVideosList.add(Constants.dmChannelsModels.get(dmPosition).getDmListModel().get(counter));
                }
            }

            // The new adapter carries the download and share callbacks and is attached below with
            // a vertical layout manager.
            mAdapter = new DmVideosAdapter(this, null, false, tempDmVideosList, new DMItemClickListener() {
                @Override
                public void onDownloadItemClicked(View view, int position, String dmVideoId) {
                    showProgressDialog();
                    // The page URL is the dailymotion.web.url system property if it is set, else
                    // the default base, followed by "video/" and the id, so the base must end with
                    // a slash. The non-cancelable dialog stays up until a DownloaderInterface
                    // callback closes it.
                    downloadService.downloadDailymotion(System.getProperty("dailymotion.web.url", "https://www.dailymotion.com/") + "video/" + dmVideoId);
                }
                @Override
                public void onMenuItemClicked(View view, String title, String dmVideoId) {
                    shareLink(dmVideoId, title);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mAdapter);
            // Stops the spinner started by loadData or the swipe, then replays the list's layout
            // animation for the new rows.
            mSwipeRefreshLayout.setRefreshing(false);
            recyclerView.scheduleLayoutAnimation();

        }
    }

    public void shareLink(String videoId, String title) {
        // Shares the same page URL the download uses, with the title as subject, through a
        // chooser; any exception is ignored.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, System.getProperty("dailymotion.web.url", "https://www.dailymotion.com/") + "video/" + videoId);
            intent.setType("text/*");
            startActivity(Intent.createChooser(intent, "share"));
        } catch (Exception ignored) {
        }
    }
}
