/*
 * Registers CompanySelectorViewModel with Hilt's view-model lookup through two Dagger modules.
 * BindsModule puts the view model into a map keyed by its fully qualified class name. KeyModule
 * adds the same name to a set of keys.
 */
package com.fendalia.elmosaid.ui.company;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CompanySelectorViewModel_HiltModules {
  private CompanySelectorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.fendalia.elmosaid.ui.company.CompanySelectorViewModel")
    public abstract ViewModel binds(CompanySelectorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must be the same string as the StringKey on BindsModule.binds and the class's real
      // qualified name. Otherwise the key set and the map disagree.
      return "com.fendalia.elmosaid.ui.company.CompanySelectorViewModel";
    }
  }
}
