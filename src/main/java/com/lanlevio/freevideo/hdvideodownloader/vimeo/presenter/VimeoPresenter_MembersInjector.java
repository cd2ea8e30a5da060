/*
 * Sets the downloadModel field of an existing VimeoPresenter; injectMembers takes one model per
 * call and delegates to the static setter that VimeoPresenter_Factory also calls.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for VimeoPresenter that writes its field directly, so that field must
 * stay non-private.
 */
public final class VimeoPresenter_MembersInjector implements MembersInjector<VimeoPresenter> {
    private final Provider<DownloadModel> downloadModelProvider;

    public VimeoPresenter_MembersInjector(Provider<DownloadModel> downloadModelProvider) {
        this.downloadModelProvider = downloadModelProvider;
    }

    public static MembersInjector<VimeoPresenter> create(Provider<DownloadModel> downloadModelProvider) {
        return new VimeoPresenter_MembersInjector(downloadModelProvider);
    }

    @Override
    public void injectMembers(VimeoPresenter instance) {
        injectDownloadModel(instance, this.downloadModelProvider.get());
    }

    /**
     * Overwrites any model already in the field, so injecting twice keeps only the second model.
     */
    public static void injectDownloadModel(VimeoPresenter instance, DownloadModel downloadModel) {
        instance.downloadModel = downloadModel;
    }
}
