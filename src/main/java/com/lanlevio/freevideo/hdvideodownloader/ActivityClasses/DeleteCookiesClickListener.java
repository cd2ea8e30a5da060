package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; the dialog and button index go unchanged to
 * MainPreferenceFragment.onDeleteCookiesCancel, with no other work.
 */
public final class DeleteCookiesClickListener implements DialogInterface.OnClickListener {
    public static final DeleteCookiesClickListener INSTANCE = new DeleteCookiesClickListener();

    private DeleteCookiesClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity.MainPreferenceFragment.onDeleteCookiesCancel(dialogInterface, i);
    }
}
