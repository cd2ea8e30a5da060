package com.lanlevio.freevideo.hdvideodownloader.models;

/**
 * A link found on a page, ready for MethodUtils.startDownload, with the file name to save it as.
 */
public class Download {
    private String link;
    private String filename;

    public Download(String link, String filename) {
        this.link = link;
        this.filename = filename;
    }

    public String getLink() {
        return this.link;
    }

    public String getFilename() {
        return this.filename;
    }
}
