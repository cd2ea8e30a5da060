/*
 * Dagger factory for VimeoPresenter. get() builds the presenter with a Context, then sets its
 * downloadModel field through VimeoPresenter_MembersInjector, taking one value from each provider
 * per call.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter;

import android.content.Context;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VimeoPresenter_Factory implements Factory<VimeoPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadModel> downloadModelProvider;

  public VimeoPresenter_Factory(Provider<Context> contextProvider,
      Provider<DownloadModel> downloadModelProvider) {
    this.contextProvider = contextProvider;
    this.downloadModelProvider = downloadModelProvider;
  }

  @Override
  public VimeoPresenter get() {
    // The presenter's field has no initializer, so downloadModel stays null until the next line,
    // and getVideoList or downloadVideo must not run before it.
    VimeoPresenter instance = newInstance(contextProvider.get());
    VimeoPresenter_MembersInjector.injectDownloadModel(instance, downloadModelProvider.get());
    return instance;
  }

  public static VimeoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<DownloadModel> downloadModelProvider) {
    return new VimeoPresenter_Factory(contextProvider, downloadModelProvider);
  }

  /**
   * Builds the presenter without its model; the caller injects it afterwards.
   */
  public static VimeoPresenter newInstance(Context context) {
    return new VimeoPresenter(context);
  }
}
