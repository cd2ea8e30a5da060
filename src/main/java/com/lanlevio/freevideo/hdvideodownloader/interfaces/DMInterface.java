/*
 * Retrofit service with one GET call that asks for up to 100 trending videos with chosen fields,
 * parsed into a DMListModel.
 */
package com.lanlevio.freevideo.hdvideodownloader.interfaces;

import com.lanlevio.freevideo.hdvideodownloader.models.DMListModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DMInterface {

    @GET("videos?fields=id,title,thumbnail_480_url,duration,likes_total,views_total&sort=trending&limit=100")
    Call<DMListModel> getTrendingVideos();

}
