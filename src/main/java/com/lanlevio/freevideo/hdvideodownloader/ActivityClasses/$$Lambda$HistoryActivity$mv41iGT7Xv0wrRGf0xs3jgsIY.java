package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * HistoryActivity._lambda$deleteAllBookmarks$0.
 */
public final class $$Lambda$HistoryActivity$mv41iGT7Xv0wrRGf0xs3jgsIY implements DialogInterface.OnClickListener {
    public static final $$Lambda$HistoryActivity$mv41iGT7Xv0wrRGf0xs3jgsIY INSTANCE = new $$Lambda$HistoryActivity$mv41iGT7Xv0wrRGf0xs3jgsIY();

    private $$Lambda$HistoryActivity$mv41iGT7Xv0wrRGf0xs3jgsIY() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HistoryActivity._lambda$deleteAllBookmarks$0(dialogInterface, i);
    }
}
