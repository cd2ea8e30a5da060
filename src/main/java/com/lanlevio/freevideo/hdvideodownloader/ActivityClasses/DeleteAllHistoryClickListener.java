package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * HistoryActivity.onDeleteAllHistoryCancel.
 */
public final class DeleteAllHistoryClickListener implements DialogInterface.OnClickListener {
    public static final DeleteAllHistoryClickListener INSTANCE = new DeleteAllHistoryClickListener();

    private DeleteAllHistoryClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HistoryActivity.onDeleteAllHistoryCancel(dialogInterface, i);
    }
}
