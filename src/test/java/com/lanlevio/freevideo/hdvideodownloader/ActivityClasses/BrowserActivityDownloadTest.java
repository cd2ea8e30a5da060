/*
 * Robolectric test of BrowserActivity's download button and download listener across sites. Each
 * test starts a MockWebServer, sets the vimeo.base.url property to its address and opens the
 * activity on that address. Page loads are simulated by firing the WebView client's onPageFinished
 * and idling the main looper. Each site's case is then judged by the toast, dialog, started
 * activity or download request that follows the tap.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static android.os.Looper.getMainLooper;
import static com.lanlevio.freevideo.hdvideodownloader.Media.await;
import static com.lanlevio.freevideo.hdvideodownloader.service.DownloaderServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlevio.freevideo.hdvideodownloader.R;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityDownloadTest {
    private final MockWebServer server = new MockWebServer();
    private String local;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // The address serve returns is used both as the Vimeo base URL and as the activity's start
        // page.
        local = serve(server);
        System.setProperty("vimeo.base.url", local);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so both tests run with write access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class).putExtra("url", local)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open(String page) {
        WebView webView = activity.getCurrentWebView();
        webView.loadUrl(page);
        // Robolectric's WebView loads nothing, so the finish callback is fired by hand for the
        // activity to react to the new page; idling then runs any work it left on the main looper.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        shadowOf(getMainLooper()).idle();
    }

    private void tapDownload() {
        activity.findViewById(R.id.download_btn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the resource the button's image came from; the tests read file_download as a page
     * with a video found and file_download_false as one without.
     */
    private int buttonImage() {
        return shadowOf(((ImageView) activity.findViewById(R.id.download_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadButtonRoutesBySite() throws Exception {
        open(local + "page");
        tapDownload();
        assertEquals("This website is not supported!", toast());

        // The address puts vimeo.com and the video id in the path on a host without the server's
        // port; the wait below holds until the button image turns to file_download.
        open("http://127.0.0.1/vimeo.com/76979871");
        await(() -> buttonImage() == R.drawable.file_download); // the page's streams were found
        tapDownload();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDownloadSheetList) != null);
        RecyclerView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDownloadSheetList);
        // The dialog's RecyclerView creates its rows only when laid out, so it is measured and
        // laid out by hand before its first child is read.
        qualities.measure(0, 0);
        qualities.layout(0, 0, 1000, 1000);
        assertEquals("360p", ((TextView) qualities.getChildAt(0)).getText().toString());
        qualities.getChildAt(0).performClick();
        // The argument to downloaded counts the downloads expected so far: 1 here, 2 for
        // Dailymotion, up to 5 for the plain file at the end.
        assertEquals("http://127.0.0.1/360.mp4", downloaded(1).getUri().toString());

        open(dmPage(local, "x7dm"));
        tapDownload();
        assertEquals("http://127.0.0.1/dm.mp4", downloaded(2).getUri().toString());

        open(local + "instagram.com/p/video/");
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", local + "instagram.com/p/video/"));
        await(() -> buttonImage() == R.drawable.file_download); // the copied link's video was found
        tapDownload();
        assertEquals("http://127.0.0.1/v.mp4", downloaded(3).getUri().toString());

        open(local + "facebook.com/watch");
        Thread bridge = new Thread(() -> activity.getFBLink("http://127.0.0.1/fb.mp4", "1")); // as the page's script calls it, off the main thread
        bridge.start();
        bridge.join();
        // Runs the work getFBLink left on the main looper, so the dialog with its stream button
        // exists before it is clicked.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.streamButton).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/fb.mp4", player.getStringExtra("url"));
        // Called again, this time on the test's own thread, for a fresh dialog whose download
        // button is then tapped.
        activity.getFBLink("http://127.0.0.1/fb.mp4", "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadButton).performClick();
        assertEquals("http://127.0.0.1/fb.mp4", downloaded(4).getUri().toString());

        open(local + "youtube.com/watch?v=1");
        tapDownload();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing() && help.findViewById(R.id.btnOk) != null);
        assertNull(help.findViewById(R.id.gifHelp)); // the YouTube help, not the GIF one

        // Stands in for the web engine starting a file download: the URL goes to the downloader as
        // is, saved under Download as file.zip.
        shadowOf(activity.getCurrentWebView()).getDownloadListener()
                .onDownloadStart(local + "file.zip", "UA", "attachment; filename=file.zip", "application/zip", 10);
        assertEquals(local + "file.zip", downloaded(5).getUri().toString());
        assertTrue(downloaded(5).getDestination().getPath().endsWith("/Download/file.zip"));
    }

    @Test
    public void vimeoWithoutStreamsAndTwitterWithoutALinkTurnTheButtonOff() throws Exception {
        activity.getCurrentWebView().loadUrl("http://127.0.0.1/vimeo.com/404"); // tapped while it loads
        activity.findViewById(R.id.download_btn).performClick(); // no idle: the answer can't close the dialog before the check
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertEquals(R.drawable.file_download_false, buttonImage());

        // Twitter with no link copied shows the GIF help, the dialog holding gifHelp, unlike the
        // YouTube help above.
        open(local + "twitter.com/status/1");
        tapDownload();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gifHelp));
    }
}
