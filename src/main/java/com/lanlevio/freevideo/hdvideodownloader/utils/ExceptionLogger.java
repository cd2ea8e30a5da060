package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.util.Log;

public class ExceptionLogger {

    private static final String TAG = "ExceptionLogger";

    /**
     * Writes the throwable and its stack trace to the log as an error.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exception logged", throwable);
    }
}
