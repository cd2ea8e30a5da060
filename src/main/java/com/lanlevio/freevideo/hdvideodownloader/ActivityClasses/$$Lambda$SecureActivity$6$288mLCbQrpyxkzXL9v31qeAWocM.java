package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.DialogInterface;

/**
 * Stateless listener kept as one shared INSTANCE; any button index only dismisses the dialog, with
 * no other effect.
 */
public final class $$Lambda$SecureActivity$6$288mLCbQrpyxkzXL9v31qeAWocM implements DialogInterface.OnClickListener {
    public static final $$Lambda$SecureActivity$6$288mLCbQrpyxkzXL9v31qeAWocM INSTANCE = new $$Lambda$SecureActivity$6$288mLCbQrpyxkzXL9v31qeAWocM();

    private $$Lambda$SecureActivity$6$288mLCbQrpyxkzXL9v31qeAWocM() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
