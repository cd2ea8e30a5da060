package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; every click goes unchanged to
 * BrowserActivity.onPageInfoOk.
 */
public final class PageInfoClickListener implements DialogInterface.OnClickListener {
    public static final PageInfoClickListener INSTANCE = new PageInfoClickListener();

    private PageInfoClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity.onPageInfoOk(dialogInterface, i);
    }
}
