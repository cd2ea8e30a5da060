/*
 * Generates media in the SharedPref gallery folder, opens MainActivity's second page and drives
 * GalleryFragment through its RecyclerView rows. It covers selection by long press and taps, the
 * speed dial's delete and hide actions, opening a row and choosing another folder. Each reload of
 * the list sets a new adapter, so the helpers remember the old adapter and wait with Media.await
 * until it is replaced before reading mVideosList. Selection state lives in the WhatsUtils
 * singleton, which the test reads directly.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanlevio.freevideo.hdvideodownloader.*;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.*;
import com.lanlevio.freevideo.hdvideodownloader.utils.WhatsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * Set by the test before any of the helpers below use them.
     */
    private GalleryFragment gallery;
    private RecyclerView list;

    @Test
    public void listsSelectsDeletesHidesAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPref pref = new SharedPref(app);
        // g.txt and .nomedia are expected to stay out of the list.
        for (String name : "a.jpg b.png c.gif d.mp4 e.mkv f.3gp g.txt .nomedia".split(" ")) {
            Media.make(new File(pref.getGalleryPth()), name);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        gallery = GalleryFragment.sInstance;
        list = gallery.getView().findViewById(R.id.recyclerView);
        // Passing null makes the helper wait for the first adapter.
        assertEquals("a.jpg,b.png,c.gif,d.mp4,e.mkv", names(null));

        WhatsUtils select = WhatsUtils.getINSTANCE();
        // A long press starts multi selection, marks the row and shows the floating menu.
        row(0).performLongClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgIcSelectedItemWA_Status).getVisibility());
        assertEquals(View.VISIBLE, gallery.mFabMenu.getVisibility());
        row(1).performClick();
        assertEquals(2, select.getSelectedPaths().size());
        // Tapping both selected rows again empties the selection and ends multi mode.
        row(1).performClick();
        row(0).performClick();
        assertFalse(select.isMultiMode);
        row(0).performLongClick();
        // Back during selection clears the selection and hides the menu.
        main.onBackPressed();
        assertEquals(View.GONE, gallery.mFabMenu.getVisibility());
        assertTrue(select.getSelectedPaths().isEmpty());

        File deleted = speedDial(0, "Deleted.");
        assertFalse(deleted.exists());
        // The delete also removes the media store entry, with the file's canonical path as the
        // selection argument.
        assertEquals(deleted.getCanonicalPath(), shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // After the delete, row 0 holds a different file; another file with that same name is
        // placed in the secure folder beforehand.
        File kept = new File(pref.secure_path, gallery.mVideosList.get(0).getFileName()); // hidden before, same name
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "kept".getBytes());
        File hidden = speedDial(1, "Moved to secure folder.");
        assertFalse(hidden.exists());
        // The name clash keeps the old file and stores the moved one as "1_" plus its name.
        assertTrue(new File(pref.secure_path, hidden.getName()).exists());
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(new File(pref.secure_path, "1_" + hidden.getName()).exists());

        // Outside multi mode a tap opens the item viewer.
        row(0).performClick();
        assertEquals(ItemViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        File picked = Media.make(new File(Environment.getExternalStorageDirectory(), "Pics"), "p.png").getParentFile();
        assertEquals("p.png", pick(main, picked));
        // An empty folder shows the no-media message instead of a list.
        pick(main, new File(picked, "empty"));
        assertEquals("No media found! (can change media address)", ((TextView) gallery.getView().findViewById(R.id.txtNoItem)).getText());
    }

    private String pick(MainActivity main, File folder) throws Exception {
        folder.mkdirs();
        Object before = list.getAdapter();
        gallery.mSelectPath.performClick();
        // The picker itself is not run; its result is delivered directly, with the folder in the
        // "data" extra.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", folder.getPath()));
        return names(before);
    }

    /** Long-presses row 0 and taps the speed dial's item (0 Delete, 1 Hide); returns row 0's file. */
    private File speedDial(int item, String toast) throws Exception {
        // Read before acting, because the list is replaced afterwards.
        File file = new File(gallery.mVideosList.get(0).getFilePath());
        Object before = list.getAdapter();
        row(0).performLongClick();
        ((ViewGroup) gallery.mFabMenu).getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) gallery.mFabMenu).getChildAt(0)).getChildAt(item).performClick();
        // Only waits for the reload; the names are not needed here.
        names(before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return file;
    }

    /** Waits for a new list, then its names. */
    private String names(Object before) throws Exception {
        Media.await(() -> list.getAdapter() != before);
        return Media.names(gallery.mVideosList);
    }

    private View row(int position) {
        return Media.row(list, position).itemView;
    }
}
