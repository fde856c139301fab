/*
 * Registers TransferViewModel with Hilt's ViewModel multibindings: BindsModule adds the injected
 * instance to the ViewModel map under its fully qualified class name, and KeyModule adds that same
 * name to the key set.
 */
package com.fendalia.elmosaid.ui.transfers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TransferViewModel_HiltModules {
  private TransferViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.fendalia.elmosaid.ui.transfers.TransferViewModel")
    public abstract ViewModel binds(TransferViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same string as the BindsModule map key. Changing one without the other leaves
     * the key set and the map out of step.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.fendalia.elmosaid.ui.transfers.TransferViewModel";
    }
  }
}
