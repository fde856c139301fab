/*
 * Makes LocationViewModel available to Hilt: KeyModule contributes its name to the key set, and
 * BindsModule places the view model into the map under the same key.
 */
package com.fendalia.elmosaid.ui.locations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LocationViewModel_HiltModules {
  private LocationViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the @StringKey below and LocationViewModel's fully qualified name, or Hilt
      // cannot resolve the view model by class.
      return "com.fendalia.elmosaid.ui.locations.LocationViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.fendalia.elmosaid.ui.locations.LocationViewModel")
    public abstract ViewModel binds(LocationViewModel vm);
  }
}
