/*
 * Covers the password gate of the secure folder, using a SecureActivity rebuilt from a plain
 * intent each time. The first start asks to set a password: an empty one is refused with a toast,
 * and "1234" is stored. A later start asks for it, and a wrong entry opens a dialog that OK
 * dismisses. The right entry hides the password form and lists the hidden files, and tapping a row
 * opens ItemViewActivity.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lanlevio.freevideo.hdvideodownloader.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecureActivityTest {
    @Test
    public void setsThenChecksThePasswordAndListsTheHiddenFiles() throws Exception {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // Two files are placed in the folder, but the list later holds only one, so the unknown
        // extension is not shown.
        Media.make(new File(pref.secure_path), "h.jpg");
        Media.make(new File(pref.secure_path), "notes.unknownext");

        SecureActivity first = start();
        assertEquals("Set a password for the secure folder", first.passTitle.getText().toString());
        enter(first, "");
        assertEquals("Please enter a password!", ShadowToast.getTextOfLatestToast());
        enter(first, "1234");
        assertEquals("Password set.", ShadowToast.getTextOfLatestToast());

        // A fresh activity reads the stored password, so it asks to enter it rather than set it.
        SecureActivity later = start();
        assertEquals("Enter the password", later.passTitle.getText().toString());
        enter(later, "0000");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong password!", shadowOf(refused).getTitle());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's dismissal is posted, so the looper must run before isShowing turns false.
        ShadowLooper.idleMainLooper();
        assertFalse(refused.isShowing());

        enter(later, "1234");
        assertEquals(View.GONE, later.passLayout.getVisibility());
        assertEquals(1, later.recyclerView.getAdapter().getItemCount());
        // Tapping the only row starts ItemViewActivity for that file.
        Media.row(later.recyclerView, 0).itemView.performClick();
        assertEquals(ItemViewActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    private static SecureActivity start() {
        return Robolectric.buildActivity(SecureActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecureActivity.class)).setup().get();
    }

    private static void enter(SecureActivity activity, String pass) {
        activity.passEt.setText(pass);
        activity.passBtn.performClick();
    }
}
