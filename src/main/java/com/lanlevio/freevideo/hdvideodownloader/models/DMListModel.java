package com.lanlevio.freevideo.hdvideodownloader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a Dailymotion video list response; only its "list" array is read.
 */
public class DMListModel {
    @Expose
    @SerializedName("list")
    private List<DmVideoModel> list;

    public List<DmVideoModel> getList() {
        return this.list;
    }
}
