package com.lanlevio.freevideo.hdvideodownloader.app;

import android.app.Application;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component.AppComponent;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component.DaggerAppComponent;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule;

/**
 * Builds the app-wide Dagger component once; every BaseActivity builds its activity component on
 * top of it.
 */
public class App extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
