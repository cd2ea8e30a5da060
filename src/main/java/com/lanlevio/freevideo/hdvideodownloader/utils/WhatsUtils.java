/*
 * Provides static formatting helpers for file listings: MIME type from the extension, size text in
 * binary units, and relative modified time. It also holds a lazily created, process-wide singleton
 * that carries multi-select state. The selected-path set is handed out by reference, so adding to
 * the returned set changes the shared state, while setSelectedPaths replaces the set. getINSTANCE
 * creates the instance on its first call without locking.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import com.lanlevio.freevideo.hdvideodownloader.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class WhatsUtils {

    public boolean isMultiMode = false;
    // multi select check
    public boolean isSecureMultiMode = false;
    /**
     * The extension is taken from the file URI and mapped by MimeTypeMap, so a.mp4 gives
     * video/mp4; an unknown extension yields null.
     */
    public static String getMimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(Uri.fromFile(file).toString()));
    }

    /**
     * Each unit starts at a power of 1024, and a null context gives an empty string. For example,
     * 1536 bytes is not under 1024 but is under 1048576, so 1536/1024 = 1.5 is formatted with
     * app_size_kib.
     */
    public static String getHumanReadableSize(long fileSize, Context context) {
        if (context == null) {
            return "";
        }

        String fileSizeReadable;
        if (fileSize < 1024) {
            fileSizeReadable = String.format(context.getString(R.string.app_size_b), (double)
                    fileSize);
        } else if (fileSize < Math.pow(1024.0, 2)) {
            fileSizeReadable = String.format(context.getString(R.string.app_size_kib), (double)
                    fileSize / 1024);
        } else if (fileSize < Math.pow(1024.0, 3)) {
            fileSizeReadable = String.format(context.getString(R.string.app_size_mib), (double)
                    fileSize / Math.pow(1024, 2));
        } else {
            fileSizeReadable = String.format(context.getString(R.string.app_size_gib), (double)
                    fileSize / Math.pow(1024, 3));
        }
        return fileSizeReadable;
    }

    /**
     * Measured against the current time with minute resolution, so an age under a minute is still
     * shown in minutes.
     */
    public static String getTimeAgo(long lastModifiedTime) {
        return DateUtils.getRelativeTimeSpanString(lastModifiedTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Shared by every user of the singleton.
     */
    private Set<String> paths = new HashSet<>();

    public Set<String> getSelectedPaths() {
        return paths;
    }

    public void setSelectedPaths(Set<String> paths) {
        this.paths = paths;
    }

    private static WhatsUtils INSTANCE;

    public static WhatsUtils getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new WhatsUtils();
        }
        return INSTANCE;
    }

    private WhatsUtils() {
    }


}
