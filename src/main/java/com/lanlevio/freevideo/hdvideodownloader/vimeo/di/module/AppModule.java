/*
 * Dagger module that gives app-scoped objects built from the context handed in by App. @Singleton
 * makes each one be built once per component. Retrofit is built on the provided OkHttpClient and
 * uses a Gson converter, and the preferences are the default ones for that context.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    /**
     * App passes itself, so this is the Application context and outlives every activity.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideApplication() {
        return context;
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        // A plain client with OkHttp's default timeouts and no interceptors.
        return new OkHttpClient();
    }

    /**
     * The Vimeo player host; the "vimeo.base.url" system property points it elsewhere.
     */
    @Provides
    @Singleton
    public Retrofit provideRetrofitBuilder(OkHttpClient okHttpClient) {
        // Retrofit rejects a base URL whose path does not end in "/", so a property value without
        // a trailing slash makes build throw IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("vimeo.base.url", "https://player.vimeo.com/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
