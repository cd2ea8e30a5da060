package com.lanlevio.freevideo.hdvideodownloader.interfaces;

/**
 * Each media kind has its own success callback that gets a link, and failures get a message.
 */
public interface DownloaderInterface {
    void image(String link);

    void gif(String link);

    void video(String link);

    void onFailed(String message);
}
