/*
 * Fills the Retrofit and SharedPreferences fields of a DownloadModel that already exists.
 * injectMembers takes one value from each provider and hands it to the two static setters.
 * DownloadModel_Factory also calls those setters directly with its own providers' values.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.model;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger members injector for DownloadModel that writes its fields directly, so those fields
 * must stay non-private.
 */
public final class DownloadModel_MembersInjector implements MembersInjector<DownloadModel> {
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public DownloadModel_MembersInjector(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.retrofitProvider = retrofitProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<DownloadModel> create(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new DownloadModel_MembersInjector(retrofitProvider, sharedPreferencesProvider);
    }

    @Override
    public void injectMembers(DownloadModel instance) {
        // Retrofit is written before SharedPreferences, the same order the factory uses.
        injectRetrofit(instance, this.retrofitProvider.get());
        injectSharedPreferences(instance, this.sharedPreferencesProvider.get());
    }

    /**
     * Static so the factory can reuse it without building an injector; it overwrites whatever the
     * field held and stores null as given.
     */
    public static void injectRetrofit(DownloadModel instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }

    public static void injectSharedPreferences(DownloadModel instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
