/*
 * Creates LocationRepository objects from providers of the API service, the location DAO and the
 * preferences manager. get is the per-request path: it resolves each provider once and delegates
 * to newInstance. newInstance invokes the constructor with the arguments in the same order.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.dao.LocationDao;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationRepository_Factory implements Factory<LocationRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Nothing is resolved here. Providers are asked for values only when get runs, so creating the
   * factory never builds a DAO or an API service.
   */
  public LocationRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<LocationDao> locationDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.locationDaoProvider = locationDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public LocationRepository get() {
    return newInstance(apiServiceProvider.get(), locationDaoProvider.get(), preferencesManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor. It keeps the providers unresolved in the same way.
   */
  public static LocationRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<LocationDao> locationDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new LocationRepository_Factory(apiServiceProvider, locationDaoProvider, preferencesManagerProvider);
  }

  public static LocationRepository newInstance(ApiService apiService, LocationDao locationDao,
      PreferencesManager preferencesManager) {
    return new LocationRepository(apiService, locationDao, preferencesManager);
  }
}
