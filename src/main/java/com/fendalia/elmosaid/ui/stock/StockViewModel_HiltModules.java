/*
 * Registers StockViewModel with Hilt's ViewModel multibindings: BindsModule maps its class-name
 * key to the injected instance, and KeyModule adds that same name to the key set.
 */
package com.fendalia.elmosaid.ui.stock;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StockViewModel_HiltModules {
  private StockViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key and the value KeyModule.provide returns must stay identical, or the key set
     * and the map no longer agree.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.fendalia.elmosaid.ui.stock.StockViewModel")
    public abstract ViewModel binds(StockViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.fendalia.elmosaid.ui.stock.StockViewModel";
    }
  }
}
