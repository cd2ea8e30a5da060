package com.lanlevio.freevideo.hdvideodownloader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SourceInstagram {

    /**
     * Returns group 1 of the first match of regex in text, or "" when nothing matches.
     */
    public static String getURL(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
