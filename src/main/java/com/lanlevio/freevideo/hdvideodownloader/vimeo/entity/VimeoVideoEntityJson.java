package com.lanlevio.freevideo.hdvideodownloader.vimeo.entity;

/**
 * One progressive stream of a Vimeo player config: Gson fills both fields from the JSON keys of
 * the same names.
 */
public class VimeoVideoEntityJson {
    public String quality;
    public String url;
}
