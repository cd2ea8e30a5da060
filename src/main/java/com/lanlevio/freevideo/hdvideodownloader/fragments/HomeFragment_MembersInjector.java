/*
 * Dagger's members injector for HomeFragment keeps one provider per injected field. injectMembers
 * asks each provider for a value and assigns it through a static helper. create is the factory the
 * component uses to get an instance.
 */
package com.lanlevio.freevideo.hdvideodownloader.fragments;

import android.content.SharedPreferences;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for HomeFragment that writes its fields directly, so those fields must
 * stay non-private.
 */
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<VimeoPresenter> presenterVimeoProvider;

    public HomeFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider, Provider<VimeoPresenter> presenterVimeoProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.presenterVimeoProvider = presenterVimeoProvider;
    }

    public static MembersInjector<HomeFragment> create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<VimeoPresenter> presenterVimeoProvider) {
        return new HomeFragment_MembersInjector(sharedPreferencesProvider, presenterVimeoProvider);
    }

    @Override
    public void injectMembers(HomeFragment instance) {
        // Shared preferences are injected before the presenter; whether each get returns a new or
        // a shared object depends on the provider's scope.
        injectSharedPreferences(instance, this.sharedPreferencesProvider.get());
        injectPresenterVimeo(instance, this.presenterVimeoProvider.get());
    }

    /**
     * Static, so the value can be assigned without an injector instance.
     */
    public static void injectSharedPreferences(HomeFragment instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectPresenterVimeo(HomeFragment instance, VimeoPresenter presenterVimeo) {
        instance.presenterVimeo = presenterVimeo;
    }
}
