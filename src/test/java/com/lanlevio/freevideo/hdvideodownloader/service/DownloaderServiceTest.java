/*
 * Tests DownloaderService against a local MockWebServer whose dispatcher, SITES, returns a canned
 * page or JSON body for each request path, or 404 for any other path. The service reports each
 * result through a DownloaderInterface whose callbacks append a tagged string to got. next() then
 * waits for the oldest entry and removes it, so each test checks results in arrival order. setUp
 * starts a fresh server and service for every test, and tearDown shuts the server down. The static
 * helpers serve, downloaded, toast and dmPage are also imported by MethodUtilsTest.
 */
package com.lanlevio.freevideo.hdvideodownloader.service;

import static com.lanlevio.freevideo.hdvideodownloader.Media.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.widget.*;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.twitter.sdk.android.core.TwitterCore;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {
    public static final String CONFIG = "{\"request\":{\"files\":{\"progressive\":[{\"quality\":\"360p\",\"url\":\"http://127.0.0.1/360.mp4\"},"
            + "{\"quality\":\"720p\",\"url\":\"http://127.0.0.1/720.mp4\"}]}},\"video\":{\"title\":\"Clip\",\"thumbs\":{\"base\":\"http://127.0.0.1/t.jpg\"}}}";
    /** The sites' pages and APIs, as the tests of Home, the browser and this service ask them. */
    public static final Dispatcher SITES = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest r) {
            String p = r.getPath(), img = "<meta property=\"og:image\" content=\"http://127.0.0.1/i.jpg\" />";
            // The first variant is an m3u8 and the second an mp4; the tests expect the mp4 to be
            // reported, e.g. v.mp4 for id=1.
            String media = "{\"extended_entities\":{\"media\":[{\"type\":\"%s\",\"video_info\":{\"variants\":[{\"url\":\"http://127.0.0.1/v.m3u8\"},{\"url\":\"http://127.0.0.1/%s\"}]}}]}}";
            // The %s is inserted as raw JSON, so callers pass either a quoted URL or the literal
            // null.
            String dm = "{\"title\":\"T\",\"stream_h264_sd_url\":%s}";
            if (p.equals("/video/76979871/config")) p = CONFIG;
            else if (p.equals("/instagram.com/p/video/")) p = "<meta property=\"og:video\" content=\"http://127.0.0.1/v.mp4\" />" + img;
            else if (p.equals("/instagram.com/p/photo/")) p = img;
            else if (p.endsWith("show.json?id=1")) p = String.format(media, "video", "v.mp4");
            else if (p.endsWith("show.json?id=2")) p = String.format(media, "animated_gif", "g.mp4");
            else if (p.endsWith("show.json?id=3")) p = "{\"entities\":{}}";
            else if (p.endsWith("show.json?id=4")) p = "{\"entities\":{\"media\":[]}}";
            else if (p.contains("/json/dailymotion.com/video/x7dm?fields=title,stream_h264_sd_url")) p = String.format(dm, "\"http://127.0.0.1/dm.mp4\"");
            else if (p.contains("/json/dailymotion.com/video/x7none?")) p = String.format(dm, "null");
            else return new MockResponse().setResponseCode(404);
            return new MockResponse().setBody(p);
        }
    };
    /**
     * JUnit makes a new test instance per test, so every test gets its own server and its own
     * request log.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> got = new ArrayList<>();
    private DownloaderService service;
    private String local;

    public static String serve(MockWebServer server) throws Exception {
        server.setDispatcher(SITES);
        // Port 0 lets the system pick a free port, which getPort then reports for the returned
        // base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public static ShadowDownloadManager.ShadowRequest downloaded(int n) throws InterruptedException {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The condition is an exact count, so if more than n requests are ever queued this never
        // succeeds; index n - 1 is the n-th request.
        await(() -> dm.getRequestCount() == n);
        return shadowOf(dm.getRequest(n - 1));
    }

    @Before
    public void setUp() throws Exception {
        local = serve(server);
        service = new DownloaderService(Robolectric.buildActivity(Activity.class).setup().get(), new DownloaderInterface() {
            public void image(String s) { got.add("image " + s); }
            public void gif(String s) { got.add("gif " + s); }
            public void video(String s) { got.add("video " + s); }
            public void onFailed(String s) { got.add("failed " + s); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }


    private String next() throws InterruptedException {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view has its text read from the tvTitleToastLayout TextView;
        // otherwise the plain toast text is returned.
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.tvTitleToastLayout)).getText().toString();
    }

    /** A page of Dailymotion's shape: 27 characters, then the rest the service puts after "/json". */
    public static String dmPage(String local, String id) {
        return String.format("%-27s", local).replace(' ', 'd') + "/dailymotion.com/video/" + id;
    }

    @Test
    public void instagramPageGivesItsVideoOrImageOrAFailure() throws Exception {
        // The link sits inside free text ("Look: ... shared") and must still be found. A 404 page,
        // as for /p/gone/, gives the failure message.
        service.downloadInstagram("Look: " + local + "instagram.com/p/video/ shared");
        assertEquals("video http://127.0.0.1/v.mp4", next());
        service.downloadInstagram(local + "instagram.com/p/photo/");
        assertEquals("image http://127.0.0.1/i.jpg", next());
        service.downloadInstagram(local + "instagram.com/p/gone/");
        assertEquals("failed Please Check If Your Url is Correct!", next());
    }

    @Test
    public void tweetGivesItsMp4OrGifOrAFailure() throws Exception {
        // Sets the base URL that the Twitter client is expected to read. Clearing the TwitterCore
        // singleton makes the next use build a new client that picks up this property.
        System.setProperty("twitter.api.url", local);
        Field instance = TwitterCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the stand-in keeps its client: point it at this server
        service.downloadTwitter(local + "twitter.com/status/1?s=20");
        assertEquals("video http://127.0.0.1/v.mp4", next());
        // This test has made no other request yet, so the first recorded request is the tweet
        // lookup; the "?s=20" query of the link is dropped from it.
        assertEquals("/1.1/statuses/show.json?id=1", server.takeRequest().getPath());
        service.downloadTwitter(local + "twitter.com/status/2");
        assertEquals("gif http://127.0.0.1/g.mp4", next());
        service.downloadTwitter(local + "twitter.com/status/3");
        assertEquals("failed The url entered contains no media file", next());
        service.downloadTwitter(local + "twitter.com/status/4"); // an empty media list, as Twitter Kit gives it
        assertEquals("failed The url entered contains no media file", next());
        // A non-numeric status id gives a different message from a tweet without media.
        service.downloadTwitter(local + "twitter.com/status/abc");
        assertEquals("failed Enter a correct tweet url", next());
    }

    @Test
    public void dailymotionPageGivesItsStreamOrAFailure() throws Exception {
        service.downloadDailymotion(dmPage(local, "x7dm"));
        assertEquals("video http://127.0.0.1/dm.mp4", next());
        // Checks that the id from the page URL is put after "/json" with the title and stream
        // fields asked for.
        assertTrue(server.takeRequest().getPath().endsWith("/json/dailymotion.com/video/x7dm?fields=title,stream_h264_sd_url"));
        service.downloadDailymotion(dmPage(local, "x7none"));
        assertEquals("failed Failed to get video.", next());
        // a link with no scheme, and a playlist link with no query, get an answer too
        service.downloadDailymotion("dailymotion.com/video/x7dm");
        assertEquals("failed Failed to get video.", next());
        service.downloadDailymotion(dmPage(local, "x7dm_playlist"));
        assertEquals("failed Failed to get video.", next());
        // The bare server URL, with no dailymotion path, is the only case here that gets "Invalid
        // link!" rather than "Failed to get video.".
        service.downloadDailymotion(local);
        assertEquals("failed Invalid link!", next());
    }
}
