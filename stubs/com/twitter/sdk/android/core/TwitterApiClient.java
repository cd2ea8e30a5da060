// Stand-in for Twitter Kit: a small working client of the statuses API (no auth).
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.services.StatusesService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final StatusesService statusesService;

    TwitterApiClient(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks arrive on the main thread, as Twitter Kit delivered them.
                .callbackExecutor(mainHandler::post)
                .build();
        statusesService = retrofit.create(StatusesService.class);
    }

    public StatusesService getStatusesService() {
        return statusesService;
    }
}
