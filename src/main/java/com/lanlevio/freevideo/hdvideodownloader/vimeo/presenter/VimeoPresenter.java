package com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter;

import android.content.Context;
import android.os.Handler;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.VimeoView;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel;

import javax.inject.Inject;

public class VimeoPresenter {
    @Inject DownloadModel downloadModel;
    private final Handler mainHandler;
    private VimeoView view;

    @Inject
    public VimeoPresenter(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setView(VimeoView view) {
        this.view = view;
    }

    /**
     * Loads the streams of the video in playerUrl and gives them to the view on the main thread;
     * the list is empty when loading failed.
     */
    public void getVideoList(String playerUrl) {
        downloadModel.getVideoList(playerUrl, list -> mainHandler.post(() -> view.setVideoList(list)));
    }

    public void downloadVideo(String dir, String url, String fileName, String thumbnail) {
        downloadModel.downloadVideo(dir, url, fileName, thumbnail);
    }
}
