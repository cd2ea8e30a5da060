/*
 * Implements AppComponent from an AppModule, wrapping each module factory in DoubleCheck so each
 * binding is created once on first request and reused afterwards. The Retrofit factory is handed
 * the memoized OkHttpClient provider, so the client is built lazily when Retrofit is first
 * requested and then shared. Builder requires an AppModule before build.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule_ProvideApplicationFactory;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule_ProvideOkHttpClientFactory;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule_ProvideRetrofitBuilderFactory;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.AppModule_ProvideSharedPreferencesFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideApplicationProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitBuilderProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private DaggerAppComponent(AppModule appModuleParam) {

    initialize(appModuleParam);

  }

  public static Builder builder() {
    return new Builder();

  }
  /**
   * Order matters: the OkHttpClient provider must be assigned before the Retrofit factory that
   * captures it is created, or that factory would hold null.
   */
  private void initialize(AppModule appModuleParam) {
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
    this.provideOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(appModuleParam));
    this.provideRetrofitBuilderProvider = DoubleCheck.provider(AppModule_ProvideRetrofitBuilderFactory.create(appModuleParam, provideOkHttpClientProvider));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam));
  }


  @Override
  public Context context() {
    // Returns the same Context on every call, since the provider is DoubleCheck-memoized; retrofit
    // and sharedPreferences below behave the same way.
    return provideApplicationProvider.get();
  }

  @Override
  public Retrofit retrofit() {
    return provideRetrofitBuilderProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }


  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when appModule was not supplied; the module is required
      // because every binding comes from it.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
