/*
 * Application-level singleton Dagger component built from AppModule; its three provision methods
 * are all that dependent components such as ActivityComponent can draw on.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule;

import dagger.Component;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    Context context();
    Retrofit retrofit();
    SharedPreferences sharedPreferences();

}
