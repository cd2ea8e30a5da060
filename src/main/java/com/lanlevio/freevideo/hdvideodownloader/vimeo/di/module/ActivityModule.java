/*
 * Dagger module that holds the BaseActivity given to its constructor and provides that same
 * instance whenever a BaseActivity is requested.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BaseActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private final BaseActivity baseActivity;

    public ActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Provides
    public BaseActivity getBaseActivity(){
        return baseActivity;
    }

}
