/*
 * Runs VideoTrimmerActivity on files written by Media.make: a generated MP4 is trimmed into the
 * SharedPref download folder, while an image passed in as a video ends in an error toast. Button
 * index 0 cancels and 1 saves; both sit in the third child of the trimmer view. Saving finishes
 * asynchronously, so the tests poll with Media.await before checking results.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.*;

import com.lanlevio.freevideo.hdvideodownloader.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {
    @Test
    public void savesTheCutIntoTheDownloadFolder() throws Exception {
        String path = Media.make(Environment.getExternalStorageDirectory(), "v.mp4").getPath(); // 3 s long
        // The retriever reports 2000 ms, so the saved cut is expected to hold two of the file's
        // three one-second samples.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VideoTrimmerActivity activity = start(path);

        button(activity, 1).performClick();
        Media.await(activity::isFinishing);
        // Takes the first file listed in the download folder, which should hold only this cut.
        File saved = new File(new SharedPref(activity).getDownloadPth()).listFiles()[0];
        assertEquals(2, MovieCreator.build(saved.getPath()).getTracks().get(0).getSamples().size());
        assertEquals("Saved at " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // After saving, the activity starts another activity pointed at the saved file.
        assertEquals(saved.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void cancelReturnsAndABadFileSaysSo() throws Exception {
        // A .png name makes Media.make write a real PNG image, which the trimmer cannot read as
        // video.
        VideoTrimmerActivity activity = start(Media.make(Environment.getExternalStorageDirectory(), "not-a-video.png").getPath());
        button(activity, 1).performClick();
        // The failure toast arrives asynchronously, so the test waits for any toast before
        // checking its text.
        Media.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not trim the video"));
        button(activity, 0).performClick();
        assertTrue(activity.isFinishing());
    }

    private static VideoTrimmerActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class).putExtra("EXTRA_PATH", path);
        return Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
    }

    /** 0 Cancel, 1 Save. */
    private static View button(VideoTrimmerActivity activity, int index) {
        return ((ViewGroup) activity.mVideoTrimmer.getChildAt(2)).getChildAt(index);
    }
}
