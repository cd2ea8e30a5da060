package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; the dialog and button index go unchanged to
 * MainPreferenceFragment.onDeleteDataDirCancel, with no other work.
 */
public final class DeleteDataDirClickListener implements DialogInterface.OnClickListener {
    public static final DeleteDataDirClickListener INSTANCE = new DeleteDataDirClickListener();

    private DeleteDataDirClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity.MainPreferenceFragment.onDeleteDataDirCancel(dialogInterface, i);
    }
}
