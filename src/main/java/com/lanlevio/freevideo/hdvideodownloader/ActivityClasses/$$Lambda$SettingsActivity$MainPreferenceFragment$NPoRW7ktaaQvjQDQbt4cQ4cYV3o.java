package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; the dialog and button index go unchanged to
 * MainPreferenceFragment._lambda$deleteCookies$0, with no other work.
 */
public final class $$Lambda$SettingsActivity$MainPreferenceFragment$NPoRW7ktaaQvjQDQbt4cQ4cYV3o implements DialogInterface.OnClickListener {
    public static final $$Lambda$SettingsActivity$MainPreferenceFragment$NPoRW7ktaaQvjQDQbt4cQ4cYV3o INSTANCE = new $$Lambda$SettingsActivity$MainPreferenceFragment$NPoRW7ktaaQvjQDQbt4cQ4cYV3o();

    private $$Lambda$SettingsActivity$MainPreferenceFragment$NPoRW7ktaaQvjQDQbt4cQ4cYV3o() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity.MainPreferenceFragment._lambda$deleteCookies$0(dialogInterface, i);
    }
}
