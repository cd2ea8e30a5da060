/*
 * Plain bean filled through setters after the default constructor: every field is a String and
 * stays null until set. Size and date are stored as text, so this class applies no parsing or
 * units.
 */
package com.lanlevio.freevideo.hdvideodownloader.models;

import java.io.Serializable;

/**
 * One media file listed by the status and gallery screens. Serializable so it can travel in an
 * Intent to the item view.
 */
public class WAStatusModel implements Serializable {
    /**
     * All fields must stay Serializable because the whole object travels in an Intent; a field of
     * a non-serializable type would make that fail at run time.
     */
    private String fileName;
    private String date;
    private String statusType;
    private String filePath;
    private String fileSize;
    private String destPath;

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatusType() {
        return this.statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDestPath() {
        return this.destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
