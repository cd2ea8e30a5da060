/*
 * Gathers shared static values: Dailymotion channel ids and display names, the Dailymotion API
 * base URL, a shared channel-model list and two status-folder paths.
 */
package com.lanlevio.freevideo.hdvideodownloader.utils;

import android.os.Environment;

import com.lanlevio.freevideo.hdvideodownloader.models.DmChannelsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * Paired by index with DM_CHANNEL_NAME_LIST: id "sport" at index 2 is shown as "Sports".
     */
    public static final ArrayList<String> DM_CHANNEL_ID_LIST = new ArrayList<>(Arrays.asList("fun", "music", "sport", "lifestyle"));
    public static final ArrayList<String> DM_CHANNEL_NAME_LIST = new ArrayList<>(Arrays.asList("Fun", "Music", "Sports", "LifeStyle"));
    public static final String DM_BASE_URL = "https://api.dailymotion.com/";
    /**
     * Static and mutable, so every user sees the same list; it starts empty.
     */
    public static List<DmChannelsModel> dmChannelsModels = new ArrayList<>();
    public static final String TAG_VIMEO = "tag_vimeo";

    /*File Storage*/
    public static final String WHATSAPP_STATUSES_LOC = Environment.getExternalStorageDirectory()
            + File.separator + "WhatsApp/Media" + "/.Statuses";
    /**
     * Built once at class load from the external storage root; unlike the path above, this one
     * ends with a slash.
     */
    public static final String WA_BUSINESS_STATUSES_LOC = Environment.getExternalStorageDirectory().toString()
            + "/WhatsApp Business/Media/.Statuses/";
}
