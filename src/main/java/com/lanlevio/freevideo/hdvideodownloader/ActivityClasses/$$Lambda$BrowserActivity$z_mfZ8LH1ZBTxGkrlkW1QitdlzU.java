package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * BrowserActivity._lambda$pageInfo$11.
 */
public final class $$Lambda$BrowserActivity$z_mfZ8LH1ZBTxGkrlkW1QitdlzU implements DialogInterface.OnClickListener {
    public static final $$Lambda$BrowserActivity$z_mfZ8LH1ZBTxGkrlkW1QitdlzU INSTANCE = new $$Lambda$BrowserActivity$z_mfZ8LH1ZBTxGkrlkW1QitdlzU();

    private $$Lambda$BrowserActivity$z_mfZ8LH1ZBTxGkrlkW1QitdlzU() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity._lambda$pageInfo$11(dialogInterface, i);
    }
}
