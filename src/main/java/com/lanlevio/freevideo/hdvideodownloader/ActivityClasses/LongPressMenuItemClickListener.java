package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * BrowserActivity.onFullUrlOk.
 */
public final class LongPressMenuItemClickListener implements DialogInterface.OnClickListener {
    public static final LongPressMenuItemClickListener INSTANCE = new LongPressMenuItemClickListener();

    private LongPressMenuItemClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity.onFullUrlOk(dialogInterface, i);
    }
}
