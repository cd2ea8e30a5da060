/*
 * Factory adapting ActivityModule.getBaseActivity to Dagger's Factory interface; get delegates to
 * the static method, which is also callable directly and rejects a null result.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di.module;

import com.lanlevio.freevideo.hdvideodownloader.ActivityClasses.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_GetBaseActivityFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public ActivityModule_GetBaseActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    return getBaseActivity(module);
  }

  public static ActivityModule_GetBaseActivityFactory create(ActivityModule module) {
    return new ActivityModule_GetBaseActivityFactory(module);
  }

  public static BaseActivity getBaseActivity(ActivityModule instance) {
    // Throws NullPointerException with this message when the module was built with a null
    // activity, since the binding is not marked @Nullable.
    return Preconditions.checkNotNull(instance.getBaseActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
