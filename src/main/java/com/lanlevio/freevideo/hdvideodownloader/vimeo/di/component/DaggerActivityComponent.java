/*
 * Implements ActivityComponent by building each injected object by hand from what AppComponent
 * exposes. Each inject call builds a fresh VimeoPresenter, which in turn gets a fresh
 * DownloadModel wired with the Retrofit and SharedPreferences taken from AppComponent. Nothing is
 * cached in this component, so two injections never share a presenter or model. Construction goes
 * through Builder, which must be given an AppComponent before build.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.component;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BrowserActivity;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BrowserActivity_MembersInjector;
import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.MainActivity;
import com.lanlevio.freevideo.hdvideodownloader.fragments.HomeFragment;
import com.lanlevio.freevideo.hdvideodownloader.fragments.HomeFragment_MembersInjector;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module.ActivityModule;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel_Factory;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.model.DownloadModel_MembersInjector;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter_Factory;
import com.lanlevio.freevideo.hdvideodownloader.vimeo.presenter.VimeoPresenter_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Sole source of bindings; every context, Retrofit and SharedPreferences value is fetched from
   * it at injection time, so its scoping decides whether those objects are shared.
   */
  private final AppComponent appComponent;

  private DaggerActivityComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Constructs a DownloadModel with the application context, then field-injects it; a new instance
   * is made on every call.
   */
  private DownloadModel getDownloadModel() {
    return injectDownloadModel(
        DownloadModel_Factory.newInstance(Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method")));
  }

  /**
   * Constructs a VimeoPresenter with the context and injects a newly built DownloadModel into it,
   * so each presenter owns its own model.
   */
  private VimeoPresenter getVimeoPresenter() {
    return injectVimeoPresenter(
        VimeoPresenter_Factory.newInstance(Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method")));
  }

  @Override
  public void inject(BrowserActivity activity) {
    injectBrowserActivity(activity);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  /**
   * Leaves the activity unchanged; no fields are set on it.
   */
  @Override
  public void inject(MainActivity mainActivity) {
  }

  /**
   * Sets the Retrofit and SharedPreferences fields; checkNotNull throws a NullPointerException
   * carrying the given message if AppComponent hands back null.
   */
  private DownloadModel injectDownloadModel(DownloadModel instance) {
    DownloadModel_MembersInjector.injectRetrofit(instance, Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method"));
    DownloadModel_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNull(appComponent.sharedPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private VimeoPresenter injectVimeoPresenter(VimeoPresenter instance) {
    // getDownloadModel is called here rather than reused, so the model is built at the same moment
    // as the presenter that receives it.
    VimeoPresenter_MembersInjector.injectDownloadModel(instance, getDownloadModel());
    return instance;
  }

  /**
   * Sets the presenter and SharedPreferences fields on an activity created elsewhere; the activity
   * itself is never constructed here, and HomeFragment below follows the same steps.
   */
  private BrowserActivity injectBrowserActivity(BrowserActivity instance) {
    BrowserActivity_MembersInjector.injectPresenterVimeo(instance, getVimeoPresenter());
    BrowserActivity_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNull(appComponent.sharedPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectPresenterVimeo(instance, getVimeoPresenter());
    HomeFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNull(appComponent.sharedPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the single required AppComponent; calling build without setting it fails.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null at once, so a null argument fails here rather than later at build.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws IllegalStateException naming AppComponent when appComponent was never set.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(appComponent);
    }
  }
}
