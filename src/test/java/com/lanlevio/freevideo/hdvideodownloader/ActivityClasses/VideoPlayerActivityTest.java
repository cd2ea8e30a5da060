/*
 * Starts VideoPlayerActivity with a stream URL in the "url" extra and fires its ShadowVideoView
 * listeners by hand: preparing hides the progress bar and starts playback, completion finishes the
 * activity, and a missing extra leaves the activity open with an "Error" log entry.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void streamsTheUrlAndFinishesAtTheEnd() {
        String url = "http://127.0.0.1:8080/video.mp4";
        VideoPlayerActivity activity = start(url);
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(url, video.getVideoURIString());
        // The listeners are called directly with a null player, since the shadow never prepares
        // real media.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());

        assertFalse(start(null).isFinishing());
        assertFalse(ShadowLog.getLogsForTag("Error").isEmpty());
    }

    private static VideoPlayerActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        // A null url leaves the extra out altogether rather than storing a null value.
        return Robolectric.buildActivity(VideoPlayerActivity.class, url == null ? intent : intent.putExtra("url", url)).setup().get();
    }
}
