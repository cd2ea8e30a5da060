// Stand-in for Twitter Kit: a small working client of the statuses API (no auth).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity {
    /** "photo", "video" or "animated_gif". */
    @SerializedName("type")
    public String type;

    @SerializedName("video_info")
    public VideoInfo videoInfo;
}
