/*
 * Holds one video's metadata as read from JSON through Gson. Each field's key is given by
 * @SerializedName, and the getters and setters read and write the fields directly. The class
 * implements Serializable, so instances can be passed through Java serialization.
 */
package com.lanlevio.freevideo.hdvideodownloader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmVideoModel implements Serializable {
    @Expose
    @SerializedName("duration")
    private double mDuration;

    @Expose
    @SerializedName("id")
    private String mId;

    /**
     * The like and view totals are held as double, so whole counts from the JSON come back as
     * floating-point values.
     */
    @Expose
    @SerializedName("likes_total")
    private double mLikesTotal;

    /**
     * Starts as an empty string rather than null, so a model built without this value still
     * returns "" from the getter.
     */
    @Expose
    @SerializedName("thumbnail_480_url")
    private String mThumbnail_480_url = "";

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("views_total")
    private double mViewsTotal;

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getThumbnail_480_url() {
        return this.mThumbnail_480_url;
    }

    public void setThumbnail_480_url(String thumbnailUrl) {
        this.mThumbnail_480_url = thumbnailUrl;
    }

    public double getDuration() {
        return this.mDuration;
    }

    public void setDuration(double duration) {
        this.mDuration = duration;
    }

    public double getLikesTotal() {
        return this.mLikesTotal;
    }

    public void setLikesTotal(double likesTotal) {
        this.mLikesTotal = likesTotal;
    }

    public double getViewsTotal() {
        return this.mViewsTotal;
    }

    public void setViewsTotal(double viewsTotal) {
        this.mViewsTotal = viewsTotal;
    }
}
