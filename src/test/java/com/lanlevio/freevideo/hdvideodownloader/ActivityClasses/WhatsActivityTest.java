/*
 * Fills the WhatsApp status folder from Constants with generated images, videos and other files,
 * then checks how WhatsActivity's two WhatsStatusFragment tabs list them. It also checks how a
 * row's download icon copies a status into the SharedPref download folder, and how a row tap and
 * the demo menu item respond. The second test covers the messages shown when the storage
 * permission or the WhatsApp package is missing. Both the permission and a PackageInfo for
 * com.whatsapp are set up before start(), since the activity reacts to them while it is being
 * built.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.*;
import com.lanlevio.freevideo.hdvideodownloader.fragments.WhatsStatusFragment;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class WhatsActivityTest {
    @Test
    public void listsStatusesSavesAndOpensOne() throws Exception {
        File dir = new File(Constants.WHATSAPP_STATUSES_LOC);
        // Only images and videos are expected in the tabs; f.txt and .nomedia are left out.
        for (String name : "a.jpg b.png c.gif d.mp4 e.3gp f.txt .nomedia".split(" ")) {
            Media.make(dir, name);
        }
        // At 1536 bytes the size shows as "1.5 KiB", which Media.names keeps next to the name; the
        // tiny generated files show no KiB size.
        new RandomAccessFile(new File(dir, "a.jpg"), "rw").setLength(1536);
        grant();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        WhatsActivity activity = start();
        assertEquals("a.jpg 1.5 KiB,b.png,c.gif", Media.names(tab(activity, 0).mStatusesList));
        assertEquals("d.mp4,e.3gp", Media.names(tab(activity, 1).mStatusesList));

        // Row 0 of the images tab; Media.row lays the list out first so that the holder exists.
        View row = Media.row(tab(activity, 0).getView().findViewById(R.id.recyclerView), 0).itemView;
        ImageView download = row.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
        download.performClick();
        assertEquals(1, new File(new SharedPref(activity).getDownloadPth()).list().length);
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTitleToastLayout)).getText());
        // A saved status swaps its icon to file_download_false, and a second tap only reports that
        // it was already saved.
        assertEquals(R.drawable.file_download_false, shadowOf(download.getDrawable()).getCreatedFromResId());
        download.performClick();
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());
        // The row view is taken before its file is deleted, so the click acts on a status whose
        // file vanished after listing.
        View gone = Media.row(tab(activity, 0).getView().findViewById(R.id.recyclerView), 1).itemView;
        new File(tab(activity, 0).mStatusesList.get(1).getFilePath()).delete(); // the status expired meanwhile
        gone.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).performClick();
        assertEquals("Could not save the file.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTitleToastLayout)).getText());
        // The failed save adds nothing to the download folder.
        assertEquals(1, new File(new SharedPref(activity).getDownloadPth()).list().length);

        row.performClick();
        assertEquals(ItemViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.id_demo);
        assertEquals("How to use?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void saysWhatIsMissing() {
        start();
        assertEquals("Please allow the storage permission!", ShadowToast.getTextOfLatestToast());
        grant();
        TextView message = start().findViewById(R.id.txtNoStatus);
        assertEquals("WhatsApp is not installed on your mobile phone.", message.getText().toString());
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static WhatsActivity start() {
        return Robolectric.buildActivity(WhatsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhatsActivity.class)).setup().get();
    }

    /** 0 Images, 1 Videos, once listed. */
    private static WhatsStatusFragment tab(WhatsActivity activity, int position) throws Exception {
        // Fragments are read in tab order; their lists fill in the background, so this waits until
        // the RecyclerView has an adapter.
        WhatsStatusFragment tab = (WhatsStatusFragment) activity.getSupportFragmentManager().getFragments().get(position);
        Media.await(() -> ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        return tab;
    }
}
