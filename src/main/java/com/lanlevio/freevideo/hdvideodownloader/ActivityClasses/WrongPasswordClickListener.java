/*
 * A single shared dialog listener that dismisses the dialog whichever button is clicked, reused
 * through INSTANCE.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

public final class WrongPasswordClickListener implements DialogInterface.OnClickListener {
    public static final WrongPasswordClickListener INSTANCE = new WrongPasswordClickListener();

    private WrongPasswordClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
