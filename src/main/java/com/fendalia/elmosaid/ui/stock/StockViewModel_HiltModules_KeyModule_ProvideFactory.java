package com.fendalia.elmosaid.ui.stock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StockViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StockViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null key fails here rather than entering the set.
    return Preconditions.checkNotNullFromProvides(StockViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The single instance is built once, when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final StockViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StockViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
