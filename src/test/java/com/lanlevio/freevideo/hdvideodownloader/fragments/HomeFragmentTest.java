/*
 * Types links into MainActivity's link field and presses the download button. It checks the toasts
 * for empty and unsupported links, and the download requests made for Vimeo, Instagram and
 * Dailymotion style links served by a local MockWebServer. serve, toast, downloaded and dmPage
 * come from DownloaderServiceTest. The server's base URL is kept in local and used both in the
 * links and in two system properties, which are set before the activity is built.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import static com.lanlevio.freevideo.hdvideodownloader.Media.await;
import static com.lanlevio.freevideo.hdvideodownloader.service.DownloaderServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.MainActivity;
import com.lanlevio.freevideo.hdvideodownloader.R;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * A new server for each test instance, shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private String local;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        local = serve(server);
        System.setProperty("vimeo.base.url", local);
        System.setProperty("dailymotion.api.url", local);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download(String link) {
        ((EditText) activity.findViewById(R.id.linkEt)).setText(link);
        activity.findViewById(R.id.downloadLinkBtn).performClick();
    }

    @Test
    public void pastedLinksDownloadBySite() throws Exception {
        download("");
        assertEquals("Please paste a link!", toast());
        // A link on the local host that names no supported site.
        download(local + "watch?v=1");
        assertEquals("This website is not supported!", toast());

        download(local + "vimeo.com/76979871");
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Fetching data..."
        // The second shown dialog is the quality sheet, which appears once the data has been
        // fetched in the background.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        RecyclerView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDownloadSheetList);
        // Measured and laid out so that the rows exist as children of the list.
        qualities.measure(0, 0);
        qualities.layout(0, 0, 1000, 1000);
        assertEquals("720p", ((TextView) qualities.getChildAt(1)).getText().toString());
        qualities.getChildAt(1).performClick();
        ShadowDownloadManager.ShadowRequest vimeo = downloaded(1);
        // URI, title and description are compared as one string; the title is the clip name with
        // .mp4 added, and the description carries the thumbnail address.
        assertEquals("http://127.0.0.1/720.mp4 Clip.mp4 http://127.0.0.1/t.jpg", vimeo.getUri() + " " + vimeo.getTitle() + " " + vimeo.getDescription());

        download(local + "instagram.com/p/video/");
        assertEquals("http://127.0.0.1/v.mp4", downloaded(2).getUri().toString());
        // The Dailymotion link is built from the local base and the id x7dm.
        download(dmPage(local, "x7dm"));
        assertEquals("http://127.0.0.1/dm.mp4", downloaded(3).getUri().toString());
    }
}
