package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; the dialog and button index go unchanged to
 * MainPreferenceFragment._lambda$deleteDataDir$1, with no other work.
 */
public final class $$Lambda$SettingsActivity$MainPreferenceFragment$fUHS3ZZlcyzXEQB0zjkqynLHXI implements DialogInterface.OnClickListener {
    public static final $$Lambda$SettingsActivity$MainPreferenceFragment$fUHS3ZZlcyzXEQB0zjkqynLHXI INSTANCE = new $$Lambda$SettingsActivity$MainPreferenceFragment$fUHS3ZZlcyzXEQB0zjkqynLHXI();

    private $$Lambda$SettingsActivity$MainPreferenceFragment$fUHS3ZZlcyzXEQB0zjkqynLHXI() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity.MainPreferenceFragment._lambda$deleteDataDir$1(dialogInterface, i);
    }
}
