package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * HistoryActivity._lambda$deleteAllHistory$1.
 */
public final class $$Lambda$HistoryActivity$wTx56KdQ1od9YX2FcbQAZ1Ug38 implements DialogInterface.OnClickListener {
    public static final $$Lambda$HistoryActivity$wTx56KdQ1od9YX2FcbQAZ1Ug38 INSTANCE = new $$Lambda$HistoryActivity$wTx56KdQ1od9YX2FcbQAZ1Ug38();

    private $$Lambda$HistoryActivity$wTx56KdQ1od9YX2FcbQAZ1Ug38() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HistoryActivity._lambda$deleteAllHistory$1(dialogInterface, i);
    }
}
