/*
 * Declares a custom javax.inject scope annotation for use on Dagger components and bindings.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo.di;

import javax.inject.Scope;

@Scope
public @interface PerActivity {
}
