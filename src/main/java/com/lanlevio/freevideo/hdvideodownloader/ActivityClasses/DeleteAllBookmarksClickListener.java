package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * HistoryActivity.onDeleteAllBookmarksCancel.
 */
public final class DeleteAllBookmarksClickListener implements DialogInterface.OnClickListener {
    public static final DeleteAllBookmarksClickListener INSTANCE = new DeleteAllBookmarksClickListener();

    private DeleteAllBookmarksClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HistoryActivity.onDeleteAllBookmarksCancel(dialogInterface, i);
    }
}
