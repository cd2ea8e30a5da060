/*
 * Receives the outcome of a purchase as one status string.
 */
package com.lanlevio.freevideo.hdvideodownloader.inApp;

public interface InAppCallBack {
    void purchaseStatus(String status);
}
