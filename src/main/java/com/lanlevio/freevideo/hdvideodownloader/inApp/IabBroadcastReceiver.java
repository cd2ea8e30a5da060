/*
 * Passes every broadcast it receives on to the single listener given at construction and ignores
 * the intent itself. With a null listener it does nothing.
 */
package com.lanlevio.freevideo.hdvideodownloader.inApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final IabBroadcastListener mListener;
    public IabBroadcastReceiver(IabBroadcastListener mListener) {
        this.mListener = mListener;
    }

    @Override public void onReceive(Context context, Intent intent) {

        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
