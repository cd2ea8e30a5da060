package com.lanlevio.freevideo.hdvideodownloader;

/**
 * One row of the bookmarks or history table; rowid is the row's id column.
 */
public class Bookmark {
    private String url;
    private String title;
    private int rowid;

    public Bookmark(String url, String title, int rowid) {
        this.url = url;
        this.title = title;
        this.rowid = rowid;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRowid() {
        return this.rowid;
    }
}
