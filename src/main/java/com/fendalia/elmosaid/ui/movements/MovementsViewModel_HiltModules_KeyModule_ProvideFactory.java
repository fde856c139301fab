package com.fendalia.elmosaid.ui.movements;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the MovementsViewModel key string. The factory holds no state, so one shared instance
 * serves every caller.
 */
public final class MovementsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MovementsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide() ever returns null, so a missing key fails here.
    return Preconditions.checkNotNullFromProvides(MovementsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class that creates INSTANCE lazily and once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final MovementsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MovementsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
