/*
 * Robolectric tests of the Dailymotion channel screens against a MockWebServer that serves both
 * the API and the web pages. trendingFromHome waits for MainActivity to fill the shared channel
 * list and opens the trending screen. It then checks the rows with their ad slots, search, share,
 * download, inline play, refresh and tab switching. openedBeforeChannelsLoad empties that shared
 * list first and checks that the screen still opens at the requested tab and stops its spinner.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lanlevio.freevideo.hdvideodownloader.Media.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.android.material.tabs.TabLayout;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.models.DmChannelsModel;
import com.lanlevio.freevideo.hdvideodownloader.models.DmVideoModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The 4000dp height gives room for all twelve rows to be laid out as children, which the child
 * counts below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DmVideoListActivityTest {
    /**
     * Bytes served as every thumbnail at /t.png.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    final MockWebServer server = new MockWebServer();
    /**
     * host is the server's base address; web is a path under it that stands for the video site.
     */
    String host, web;

    /** Serves the four channels (fun answers last), thumbnails, and each video's JSON: a stream for ids ending in 0. */
    @Before
    public void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                // The channel id is the path's third part: /channel/fun splits into an empty
                // string, channel and fun.
                if (p.startsWith("/channel/")) {
                    String ch = p.split("/")[2];
                    StringBuilder b = new StringBuilder();
                    // Twelve videos per channel with ids of the channel name plus 0 to 11, each
                    // titled like fun Clip 3.
                    for (int i = 0; i < 12; i++)
                        b.append(i == 0 ? "" : ",").append(String.format("{\"id\":\"%s%d\",\"title\":\"%s Clip %d\",\"thumbnail_480_url\":\"%s/t.png\"}", ch, i, ch, i, host));
                    // Only fun's answer waits a second, so it arrives after the other three.
                    return new MockResponse().setBody("{\"list\":[" + b + "]}").setBodyDelay(ch.equals("fun") ? 1000 : 0, TimeUnit.MILLISECONDS);
                }
                if (p.equals("/t.png")) return new MockResponse().setBody(new Buffer().write(PNG));
                // Matches the video JSON path under web; for a five-digit port it begins
                // /dmwe/json/video/.
                if (p.startsWith(web.substring(host.length()) + "json/video/")) {
                    // An id ending in 0 and followed by the query gets an SD stream, so fun0 can
                    // be downloaded and fun2 cannot.
                    String stream = p.contains("0?") ? ",\"stream_h264_sd_url\":\"" + host + "/v.mp4\"" : "";
                    return new MockResponse().setBody("{\"title\":\"T\"" + stream + "}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        host = "http://127.0.0.1:" + server.getPort();
        // The segment is cut so web always has 28 characters: with a five-digit port host has 22,
        // 26 minus 22 keeps dmwe, and 22 + 1 + 4 + 1 gives 28.
        web = host + "/" + "dmweb".substring(0, 26 - host.length()) + "/";
        // These base URL properties name this server for the API and for the web pages.
        System.setProperty("dailymotion.api.url", host + "/");
        System.setProperty("dailymotion.web.url", web);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }


    /** The shown rows in order: a video row's title, null for an ad row. */
    static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        // Walks only the views currently laid out, in screen order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.titleVideo);
            // A row without a title must hold the ad template, so any other row layout fails the
            // test.
            if (title == null) assertNotNull(rv.getChildAt(i).findViewById(R.id.my_template));
            rows.add(title == null ? null : title.getText().toString());
        }
        return rows;
    }

    /**
     * The twelve fun titles with the given indexes replaced by null, so funRows(1, 5, 10) starts
     * fun Clip 0, null, fun Clip 2.
     */
    static List<String> funRows(int... ads) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) rows.add("fun Clip " + i);
        for (int ad : ads) rows.set(ad, null);
        return rows;
    }

    @Test
    public void trendingFromHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity starts, for the download step later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until all four channels have answered, including the delayed fun one.
        await(() -> Constants.dmChannelsModels.size() == 4);
        // each channel is named by the index of its id, whatever order the answers came in
        assertEquals("Fun", Constants.dmChannelsModels.get(3).getChannelName());
        for (DmChannelsModel c : Constants.dmChannelsModels)
            assertEquals(Constants.DM_CHANNEL_ID_LIST.get(Constants.DM_CHANNEL_NAME_LIST.indexOf(c.getChannelName())) + "0",
                    c.getDmListModel().get(0).getId());

        main.findViewById(R.id.trendingBtn).performClick();
        DmVideoListActivity list = Robolectric.buildActivity(DmVideoListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Twelve laid-out rows means the first tab's list has been bound.
        await(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() == 12);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // the first tab shows Fun (mapped by name, not by arrival); ads at 1 and every fifth
        assertEquals(funRows(1, 5, 10), rows(rv));
        ImageView thumb = rv.getChildAt(0).findViewById(R.id.imgVideoThumbnail);
        // Waits until the thumbnail fetched from /t.png has been set on the row's image.
        await(() -> thumb.getDrawable() != null);

        // search: case-insensitive on titles, no ad rows; a blank search restores the list
        list.findViewById(R.id.searchBtn).performClick();
        EditText search = list.findViewById(R.id.searctTxtView);
        // Differs from fun Clip 2 only in case, so the match has to ignore case.
        search.setText("FUN clip 2");
        await(() -> rv.getChildCount() == 1);
        assertEquals(Arrays.asList("fun Clip 2"), rows(rv));
        // A text of only spaces counts as blank.
        search.setText("  ");
        await(() -> rv.getChildCount() == 12);
        assertEquals(funRows(1, 5, 10), rows(rv));

        // share sends the video page URL
        rv.getChildAt(0).findViewById(R.id.imgShareVideo).performClick();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web + "video/fun0", send.getStringExtra(Intent.EXTRA_TEXT));

        // download: the progress dialog, then DownloadManager gets the stream ...
        rv.getChildAt(0).findViewById(R.id.imgDownload).performClick();
        // The progress dialog is up at once, before the JSON answer arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Waits for DownloadManager to hold exactly one request.
        await(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(host + "/v.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // By the time the request is queued the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // ... or a toast when the page has no stream
        rv.getChildAt(2).findViewById(R.id.imgDownload).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast uses its own layout, so its text is read from tvTitleToastLayout.
        assertEquals("Failed to get video.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTitleToastLayout)).getText().toString());

        // play swaps the thumbnail for the inline player; its full-screen event opens the player screen
        rv.getChildAt(3).findViewById(R.id.imgPlayItem).performClick();
        PlayerWebView player = rv.getChildAt(3).findViewById(R.id.playerWebview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, rv.getChildAt(3).findViewById(R.id.imgVideoThumbnail).getVisibility());
        // The inline player loads the embed page for fun3 with autoplay on.
        assertEquals(web + "embed/video/fun3?autoplay=true", shadowOf(player).getLastLoadedUrl());
        // Firing full screen on the inline player with a no-op callback is enough to start the
        // player screen.
        shadowOf(player).getWebChromeClient().onShowCustomView(new View(list), () -> { });
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(DmVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("fun3", ((DmVideoModel) play.getSerializableExtra("video_model")).getId());

        // swipe refresh shuffles the channel, ad slots stay (Robolectric never ends the spinner
        // animation that calls the listener, so the registered listener is called here)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipe_container))).onRefresh();
        await(() -> rv.getChildCount() == 12);
        List<String> shuffled = rows(rv);
        // The order must differ from the original while the ad positions stay at 1, 5 and 10.
        assertNotEquals(funRows(1, 5, 10), shuffled);
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(shuffled.get(1), shuffled.get(5), shuffled.get(10)));

        // another tab shows its own channel
        tabs.getTabAt(1).select();
        // Waits until the rows belong to the second channel, whose titles begin with music.
        await(() -> rv.getChildCount() == 12 && rows(rv).get(0) != null && rows(rv).get(0).startsWith("music"));
    }

    @Test
    public void openedBeforeChannelsLoad() throws Exception {
        // The list is static and shared, so it is emptied here so the screen opens with no
        // channels whatever an earlier test loaded.
        Constants.dmChannelsModels.clear();
        Intent at2 = new Intent(RuntimeEnvironment.getApplication(), DmVideoListActivity.class).putExtra("CHANNEL_POS", 2);
        DmVideoListActivity list = Robolectric.buildActivity(DmVideoListActivity.class, at2).setup().get();
        // Lets the work the activity posted run before the selected tab is read.
        ShadowLooper.idleMainLooper();
        // CHANNEL_POS 2 selects the third tab even with no channel data.
        assertEquals(2, ((TabLayout) list.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // an empty list: search and its back button work, the spinner stops, also after a pull
        list.findViewById(R.id.searchBtn).performClick();
        ((EditText) list.findViewById(R.id.searctTxtView)).setText("fun");
        list.findViewById(R.id.imgIcBack).performClick();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount());
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        assertFalse(swipe.isRefreshing());
        // Turned on by hand so the next check shows the refresh listener turning it off with
        // nothing to load.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }
}
