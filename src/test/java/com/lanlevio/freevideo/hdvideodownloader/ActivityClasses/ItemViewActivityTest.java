/*
 * Opens ItemViewActivity the way callers do, through startIntent with a WAStatusModel and a string
 * naming where the file came from. That source decides the buttons. An image from the WhatsApp
 * statuses folder shows Save, which copies it into the download path. A gallery video plays and
 * shows Trim, which hands its path to VideoTrimmerActivity.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lanlevio.freevideo.hdvideodownloader.*;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ItemViewActivityTest {
    /**
     * Plain activity used only as the launcher whose started intents the test reads back.
     */
    private final Activity caller = Robolectric.setupActivity(Activity.class);

    @Test
    public void showsAStatusToSaveAndAGalleryVideoToTrim() throws Exception {
        ItemViewActivity image = open(Media.make(new File(Constants.WHATSAPP_STATUSES_LOC), "s.gif"), Constants.WHATSAPP_STATUSES_LOC);
        assertEquals(View.VISIBLE, image.imageView.getVisibility());
        assertEquals(View.GONE, image.trimBtn.getVisibility());
        image.saveBtn.performClick();
        // Saving writes the file under the same name into the download path from preferences.
        assertTrue(new File(new SharedPref(image).getDownloadPth(), "s.gif").exists());

        File video = Media.make(Environment.getExternalStorageDirectory(), "v.mp4");
        // With the gallery source, Save is hidden and the video path goes straight to the
        // VideoView.
        ItemViewActivity player = open(video, "GalleryFragment");
        assertEquals(View.GONE, player.saveBtn.getVisibility());
        assertEquals(video.getPath(), shadowOf(player.videoView).getVideoPath());
        player.trimBtn.performClick();
        Intent trim = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video.getPath(), trim.getStringExtra("EXTRA_PATH"));
    }

    /**
     * Fills the model from the file, with the mime type taken from WhatsUtils, then builds the
     * activity from the intent startIntent fired.
     */
    private ItemViewActivity open(File file, String whoIs) {
        WAStatusModel model = new WAStatusModel();
        model.setFileName(file.getName());
        model.setFilePath(file.getPath());
        model.setStatusType(WhatsUtils.getMimeType(file));
        ItemViewActivity.startIntent(caller, model, whoIs);
        return Robolectric.buildActivity(ItemViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
