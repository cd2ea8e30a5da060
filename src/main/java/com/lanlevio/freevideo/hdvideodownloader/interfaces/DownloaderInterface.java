package com.lanlevio.freevideo.hdvideodownloader.interfaces;

/**
 * Each media kind has its own success callback that gets a name, and failures get a message.
 */
public interface DownloaderInterface {
    void image(String name);

    void gif(String name);

    void video(String name);

    void onFailed(String message);
}
