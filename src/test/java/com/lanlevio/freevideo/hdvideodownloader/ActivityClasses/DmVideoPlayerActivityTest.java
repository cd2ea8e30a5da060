/*
 * Drives the Dailymotion player screen end to end under Robolectric, with a local MockWebServer
 * standing in for the web service whose base URL the activity reads from the system property
 * "dailymotion.web.url". The test opens the player for video "x7", checks the embed URL it loads
 * and the spinner that hides when the page finishes, then taps download. That tap first requests
 * storage permission. After the grant, the activity fetches the video's JSON from the server,
 * shows a dialog while it waits, and hands the stream URL to DownloadManager.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lanlevio.freevideo.hdvideodownloader.Media.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.models.DmVideoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DmVideoPlayerActivityTest {
    final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void playsAndDownloadsOneVideo() throws Exception {
        // Port 0 lets the system pick a free loopback port, so the host string is only known after
        // start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String host = "http://127.0.0.1:" + server.getPort();
        // The segment length makes web exactly 28 characters for this port: with a 5-digit port
        // the host is 22 characters, 26 - 22 = 4 gives "dmwe", and 22 + 1 + 4 + 1 = 28.
        String web = host + "/" + "dmweb".substring(0, 26 - host.length()) + "/";
        System.setProperty("dailymotion.web.url", web);
        // The only queued response, so the JSON fetch is the single request the server sees; its
        // stream URL points back at the same host.
        server.enqueue(new MockResponse().setBody("{\"title\":\"T\",\"stream_h264_sd_url\":\"" + host + "/v.mp4\"}"));

        // A plain activity is needed because start() launches the player from an existing
        // activity; the intent it fires is then built into the player.
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        DmVideoModel model = new DmVideoModel();
        model.setId("x7");
        DmVideoPlayerActivity.start(row, model);
        DmVideoPlayerActivity player = Robolectric.buildActivity(DmVideoPlayerActivity.class, shadowOf(row).getNextStartedActivity()).setup().get();

        PlayerWebView web1 = player.findViewById(R.id.playerWebview);
        assertEquals(web + "embed/video/x7?autoplay=true", shadowOf(web1).getLastLoadedUrl());
        View spinner = player.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Fires the page-finished callback by hand, since nothing loads in Robolectric; that
        // callback is what hides the spinner.
        shadowOf(web1).getWebViewClient().onPageFinished(web1, shadowOf(web1).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, spinner.getVisibility());

        // download asks for storage first, then fetches the page's stream into DownloadManager
        player.findViewById(R.id.downloadBtn).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        // No dialog may appear before permission is granted, so the fetch has not started yet.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(player).grantPermissions(WRITE_EXTERNAL_STORAGE);
        player.onRequestPermissionsResult(shadowOf(player).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DownloadManager dm = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        // The fetch runs off the main thread, so the test polls until DownloadManager holds
        // exactly one request.
        await(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(host + "/v.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // By the time the request is enqueued the wait dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The path confirms the JSON call is built on the configured web base, minus the host, and
        // asks only for title and stream_h264_sd_url.
        assertEquals(web.substring(host.length()) + "json/video/x7?fields=title,stream_h264_sd_url", server.takeRequest().getPath());

        // the player's full-screen request closes the screen
        shadowOf(web1).getWebChromeClient().onShowCustomView(new View(player), () -> { });
        assertTrue(player.isFinishing());
    }
}
