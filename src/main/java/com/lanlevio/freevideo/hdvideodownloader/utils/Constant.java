/*
 * Holds two public string constants named as a Twitter key and secret.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

public class Constant {

    public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
}
