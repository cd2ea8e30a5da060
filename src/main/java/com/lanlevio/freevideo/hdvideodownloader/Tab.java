/*
 * Groups one WebView with a title and a desktop-UA flag, both left unset by the constructor.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import android.webkit.WebView;

public class Tab {
    public WebView webview;
    public String title;
    public boolean isDesktopUA;

    public Tab(WebView webview) {
        this.webview = webview;
    }
}
