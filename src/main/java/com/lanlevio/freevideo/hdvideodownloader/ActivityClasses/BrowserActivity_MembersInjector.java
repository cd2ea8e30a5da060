/*
 * Fills the two injected fields of a BrowserActivity, its SharedPreferences and its
 * VimeoPresenter, from providers passed in at construction. injectMembers asks each provider for a
 * value at call time, preferences first, and hands it to a static setter. The static setters can
 * also be called alone with a ready value. create is a static factory that does the same as the
 * constructor.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.SharedPreferences;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserActivity_MembersInjector implements MembersInjector<BrowserActivity> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<VimeoPresenter> presenterVimeoProvider;

    public BrowserActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider, Provider<VimeoPresenter> presenterVimeoProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.presenterVimeoProvider = presenterVimeoProvider;
    }

    public static MembersInjector<BrowserActivity> create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<VimeoPresenter> presenterVimeoProvider) {
        return new BrowserActivity_MembersInjector(sharedPreferencesProvider, presenterVimeoProvider);
    }

    /**
     * Each call asks the providers again, so whether two activities share an instance depends on
     * how each provider is scoped.
     */
    @Override
    public void injectMembers(BrowserActivity instance) {
        injectSharedPreferences(instance, this.sharedPreferencesProvider.get());
        injectPresenterVimeo(instance, this.presenterVimeoProvider.get());
    }

    /**
     * Writes the field directly, so the activity's field must be visible to this package.
     */
    public static void injectSharedPreferences(BrowserActivity instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectPresenterVimeo(BrowserActivity instance, VimeoPresenter presenterVimeo) {
        instance.presenterVimeo = presenterVimeo;
    }
}
