package com.fendalia.elmosaid.ui.company;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the view model key string. It holds no state, so one shared instance serves all
 * callers.
 */
public final class CompanySelectorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CompanySelectorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws NullPointerException if provide() ever returns null.
    return Preconditions.checkNotNullFromProvides(CompanySelectorViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays creating the shared instance until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final CompanySelectorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompanySelectorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
