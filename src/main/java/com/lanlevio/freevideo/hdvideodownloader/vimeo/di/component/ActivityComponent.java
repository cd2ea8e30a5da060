/*
 * Dagger component interface that fills the fields of two activities and a fragment, drawing its
 * application-wide bindings from AppComponent as a component dependency; DaggerActivityComponent
 * implements it.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BrowserActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.MainActivity;
import com.lanlevio.freevideo.hdvideodownloader.fragments.HomeFragment;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.ActivityModule;

import dagger.Component;

/**
 * Only the objects exposed by AppComponent's provision methods are reachable here, because a
 * component dependency does not share its modules.
 */
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BrowserActivity activity);
    void inject(MainActivity activity);
    void inject(HomeFragment homeFragment);
}
