/*
 * Callbacks for clicking a tab and closing it, each naming the tab by position.
 */
package com.lanlevio.freevideo.hdvideodownloader.interfaces;

public interface InterfaceClass {
    void onClickTab(int position);
    void onCloseTab(int position);
}
