/*
 * Registers ProfileViewModel with Hilt's ViewModel multibindings: BindsModule puts it into the
 * ViewModel map keyed by its class name, and KeyModule adds that same name to the key set.
 */
package com.fendalia.elmosaid.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key must equal the string KeyModule.provide returns, so that the map entry and
     * the key set entry stay matched.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.fendalia.elmosaid.ui.profile.ProfileViewModel")
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.fendalia.elmosaid.ui.profile.ProfileViewModel";
    }
  }
}
