/*
 * Dagger factory that builds a DownloadModel from a Context, Retrofit and SharedPreferences
 * provider. get() first constructs the model with the Context through newInstance. It then writes
 * the two fields through DownloadModel_MembersInjector, asking each provider once per call.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.model;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DownloadModel_Factory implements Factory<DownloadModel> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DownloadModel_Factory(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DownloadModel get() {
    // The two field writes that follow need the instance built here, so construction must come
    // first.
    DownloadModel instance = newInstance(contextProvider.get());
    DownloadModel_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    DownloadModel_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  public static DownloadModel_Factory create(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DownloadModel_Factory(contextProvider, retrofitProvider, sharedPreferencesProvider);
  }

  /**
   * Builds the model without its fields; the caller injects them afterwards.
   */
  public static DownloadModel newInstance(Context context) {
    return new DownloadModel(context);
  }
}
