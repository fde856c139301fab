/*
 * Produces MovementRepository instances from providers of the API service, the movement DAO and
 * the preferences manager. Holding providers instead of the objects means each dependency is
 * fetched only when get runs. get then passes the three values to newInstance, which calls the
 * constructor.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.dao.MovementDao;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovementRepository_Factory implements Factory<MovementRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MovementDao> movementDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public MovementRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<MovementDao> movementDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.movementDaoProvider = movementDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public MovementRepository get() {
    // Three provider lookups, evaluated left to right, feed one constructor call. The factory
    // keeps no reference to the result, so each call yields a separate repository object.
    return newInstance(apiServiceProvider.get(), movementDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static MovementRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<MovementDao> movementDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new MovementRepository_Factory(apiServiceProvider, movementDaoProvider, preferencesManagerProvider);
  }

  public static MovementRepository newInstance(ApiService apiService, MovementDao movementDao,
      PreferencesManager preferencesManager) {
    return new MovementRepository(apiService, movementDao, preferencesManager);
  }
}
