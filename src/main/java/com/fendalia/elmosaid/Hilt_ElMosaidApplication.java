/*
 * Builds the app's singleton Dagger component through an ApplicationComponentManager, whose
 * supplier passes the application itself as the context module. It injects ElMosaidApplication's
 * fields once, at the start of onCreate. The injected flag turns any second hiltInternalInject
 * call into a no-op. Injection runs before super.onCreate, so subclass code after that call
 * already has its dependencies.
 */
package com.fendalia.elmosaid;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ElMosaidApplication in the place of the one Hilt's processor writes for
 * {@code @HiltAndroidApp}: it builds the singleton component and injects the application in onCreate.
 */
public abstract class Hilt_ElMosaidApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The manager calls this supplier when the component is first requested, and the application
      // instance becomes the context that every singleton binding sees.
      return DaggerElMosaidApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ElMosaidApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((ElMosaidApplication_GeneratedInjector) generatedComponent()).injectElMosaidApplication(UnsafeCasts.<ElMosaidApplication>unsafeCast(this));
    }
  }
}
