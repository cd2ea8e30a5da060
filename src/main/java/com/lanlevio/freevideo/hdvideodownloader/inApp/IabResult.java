/*
 * Holds a billing response code and a message. Only code 0 counts as success. The fields are
 * package-private, so code in this package sets them.
 */
package com.lanlevio.freevideo.hdvideodownloader.inApp;

public class IabResult {
    int mResponse;
    String mMessage;

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // 0 is the billing "OK" response code
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
