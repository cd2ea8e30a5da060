/*
 * Data layer behind the Vimeo presenter. getVideoList takes the numeric id out of a player URL,
 * fetches that video's config through the injected Retrofit and parses the progressive streams. It
 * also stores the title and thumbnail in shared preferences, where the caller later reads them to
 * name a download. downloadVideo queues one stream with the system DownloadManager. Context
 * arrives through the constructor, while retrofit and sharedPreferences are injected into their
 * fields afterwards, so both are null inside the constructor.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.model;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.utils.ExceptionLogger;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.entity.VimeoVideoEntityJson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class DownloadModel {
    /**
     * Field-injected after construction, so these fields stay non-private.
     */
    @Inject Retrofit retrofit;
    @Inject SharedPreferences sharedPreferences;
    private final Context context;

    interface VimeoService {
        @GET("video/{id}/config")
        Call<JsonObject> getConfig(@Path("id") String id);
    }

    public interface VideoListCallback {
        void onVideoList(List<VimeoVideoEntityJson> list);
    }

    @Inject
    public DownloadModel(Context context) {
        this.context = context;
    }

    /**
     * Loads the player config of the video whose numeric id is in playerUrl, keeps the video's
     * title and thumbnail in the preferences and hands its progressive streams to the callback
     * (an empty list on any failure). The callback runs on OkHttp's thread.
     */
    public void getVideoList(String playerUrl, VideoListCallback callback) {
        String videoId = null;
        for (String segment : Uri.parse(playerUrl).getPathSegments()) {
            if (segment.matches("\\d+")) {
                videoId = segment;
                break;
            }
        }
        // With no numeric segment, no request is made and the callback gets an empty list right
        // away.
        if (videoId == null) {
            callback.onVideoList(new ArrayList<>());
            return;
        }
        // A new service proxy is built on every call; enqueue returns at once and one of the two
        // methods below runs later.
        retrofit.create(VimeoService.class).getConfig(videoId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                List<VimeoVideoEntityJson> list;
                try {
                    // body is null for a non-2xx response, so the next line throws and the catch
                    // turns it into an empty list.
                    JsonObject config = response.body();
                    // Reads request.files.progressive; if any level is missing, a null is
                    // dereferenced and the catch takes over.
                    list = new Gson().fromJson(config.getAsJsonObject("request").getAsJsonObject("files").getAsJsonArray("progressive"),
                            new TypeToken<List<VimeoVideoEntityJson>>() {}.getType());
                    JsonObject video = config.getAsJsonObject("video");
                    JsonObject thumbs = video.getAsJsonObject("thumbs");
                    // Uses the first entry of the thumbs object in JSON order; a missing or empty
                    // object gives "".
                    String thumbnail = thumbs != null && thumbs.size() > 0 ? thumbs.entrySet().iterator().next().getValue().getAsString() : "";
                    // The whole block shares one catch, so a config whose streams parse but that
                    // lacks a video object or title still ends as an empty list. apply updates the
                    // in-memory values at once, before the callback below runs.
                    sharedPreferences.edit()
                            .putString(context.getString(R.string.video_title), video.get("title").getAsString())
                            .putString(context.getString(R.string.video_thumbnail), thumbnail)
                            .apply();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    list = new ArrayList<>();
                }
                // Reached on both the success and the caught-failure path, so onResponse calls the
                // callback exactly once.
                callback.onVideoList(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ExceptionLogger.logException(t);
                // Network errors also end in an empty list, never a null one.
                callback.onVideoList(new ArrayList<>());
            }
        });
    }

    /**
     * Queues the stream at url with DownloadManager into the app's folder under dir; the thumbnail
     * URL is kept with the download as its description.
     */
    public void downloadVideo(String dir, String url, String fileName, String thumbnail) {
        // The caller supplies the stream URL, the file name and the thumbnail, typically values
        // taken from the list and preferences filled by getVideoList.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription(thumbnail);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // With Environment.DIRECTORY_DOWNLOADS as dir, the file lands at
        // Download/Vidzone/<fileName> on shared storage.
        request.setDestinationInExternalPublicDir(dir, "/Vidzone/" + fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
