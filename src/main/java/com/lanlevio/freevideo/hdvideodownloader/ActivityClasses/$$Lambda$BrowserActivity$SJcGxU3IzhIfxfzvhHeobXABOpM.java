package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * BrowserActivity._lambda$null$2.
 */
public final class $$Lambda$BrowserActivity$SJcGxU3IzhIfxfzvhHeobXABOpM implements DialogInterface.OnClickListener {
    public static final $$Lambda$BrowserActivity$SJcGxU3IzhIfxfzvhHeobXABOpM INSTANCE = new $$Lambda$BrowserActivity$SJcGxU3IzhIfxfzvhHeobXABOpM();

    private $$Lambda$BrowserActivity$SJcGxU3IzhIfxfzvhHeobXABOpM() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity._lambda$null$2(dialogInterface, i);
    }
}
