/*
 * A stateless shared dialog click listener that forwards every click, with its dialog and button
 * index, to MethodUtils.onCantDownloadOk.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.content.DialogInterface;

public final class StartDownloadClickListener implements DialogInterface.OnClickListener {
    public static final StartDownloadClickListener INSTANCE = new StartDownloadClickListener();

    /**
     * Private, so INSTANCE is the only object.
     */
    private StartDownloadClickListener() {
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        MethodUtils.onCantDownloadOk(di,i);
    }
}
