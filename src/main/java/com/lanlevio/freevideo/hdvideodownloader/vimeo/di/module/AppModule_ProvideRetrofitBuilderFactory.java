/*
 * Factory adapting AppModule.provideRetrofitBuilder, which takes an OkHttpClient, to Dagger's
 * Factory interface. get pulls the client from the injected provider and passes it to the static
 * helper, which null-checks the module's result. Each get calls the module method again, so any
 * reuse has to come from a wrapper around this factory.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideRetrofitBuilderFactory(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The client is fetched on each get; when the provider is DoubleCheck-wrapped, as in
    // DaggerAppComponent, the same client comes back every time.
    return provideRetrofitBuilder(module, okHttpClientProvider.get());
  }

  public static AppModule_ProvideRetrofitBuilderFactory create(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideRetrofitBuilderFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideRetrofitBuilder(AppModule instance, OkHttpClient okHttpClient) {
    // Throws NullPointerException with this message if the module returns null for the given
    // client.
    return Preconditions.checkNotNull(instance.provideRetrofitBuilder(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
