/*
 * Tests MethodUtils.startDownload on a Robolectric activity, checking the queued DownloadManager
 * requests, toasts and dialogs through the helpers downloaded and toast from
 * DownloaderServiceTest. They cover the wifi-only setting, cookie forwarding, the destination
 * path, refusal of a non-http URL and how often the rate-us prompt appears.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import static com.lanlevio.freevideo.hdvideodownloader.service.DownloaderServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.wifi.WifiManager;
import android.webkit.CookieManager;
import android.widget.*;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MethodUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void downloadCarriesCookiesWaitsForWifiAndRefusesNonHttp() throws Exception {
        CookieManager.getInstance().setCookie("http://127.0.0.1/f.mp4", "sid=42");
        new SharedPref(activity).setWifiDownload(true);
        ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        new MethodUtils(activity).startDownload("http://127.0.0.1/f.mp4", "f.mp4");
        assertTrue(toast().startsWith("Warning! Please enable wifi"));
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());

        new SharedPref(activity).setWifiDownload(false);
        new MethodUtils(activity).startDownload("http://127.0.0.1/f.mp4", "f.mp4");
        ShadowDownloadManager.ShadowRequest request = downloaded(1);
        assertEquals("http://127.0.0.1/f.mp4", request.getUri().toString());
        // The pattern allows one or more slashes between Download and Vidzone; the file name comes
        // from the second argument.
        assertTrue(request.getDestination().getPath().matches(".*/Download/+Vidzone/f.mp4"));
        // The cookie stored for the exact download URL must arrive as the first request header.
        assertEquals("Cookie=sid=42", request.getRequestHeaders().get(0).first + "=" + request.getRequestHeaders().get(0).second);
        assertEquals("Download Started...", toast());

        new MethodUtils(activity).startDownload("ftp://127.0.0.1/f.mp4", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Can't Download URL", shadowOf(dialog).getTitle().toString());
        // downloaded(1) still succeeds only because the count is still one, which shows the ftp
        // URL was not queued.
        assertEquals("http://127.0.0.1/f.mp4", downloaded(1).getUri().toString()); // nothing more queued
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsShowsOnEveryThirdDownloadAndLaterPutsItOff() throws Exception {
        MethodUtils utils = new MethodUtils(activity);
        StringBuilder prompts = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            utils.startDownload("http://127.0.0.1/" + i + ".mp4", null);
            // The latest dialog can be an older one that is already dismissed, so only a showing
            // dialog counts as a prompt.
            AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
            if (rate != null && rate.isShowing()) {
                assertEquals("Rate us?", shadowOf(rate).getTitle().toString());
                prompts.append(i);
                rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Later
                ShadowLooper.idleMainLooper();
            }
        }
        // Traced: the prompt appears on download 3, "Later" is pressed, download 6 shows none, and
        // the next prompt is on download 8.
        assertEquals("38", prompts.toString());
        // With a null name, the eighth request takes its file name from the URL, "8.mp4".
        assertEquals("8.mp4", downloaded(8).getDestination().getLastPathSegment());
    }
}
