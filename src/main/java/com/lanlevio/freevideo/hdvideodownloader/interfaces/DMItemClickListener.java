package com.lanlevio.freevideo.hdvideodownloader.interfaces;

import android.view.View;

/**
 * Menu clicks name the item by videoId, and download clicks by position and videoId.
 */
public interface DMItemClickListener {
    void onMenuItemClicked(View view, String name, String videoId);
    void onDownloadItemClicked(View view,int position,String videoId);

}
