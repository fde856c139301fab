/*
 * Constructs StockRepository objects that receive the API service, the stock DAO and the
 * preferences manager. create or the constructor stores the three providers. get resolves them and
 * calls newInstance, which is the only place here that invokes the repository constructor.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.dao.StockDao;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StockRepository_Factory implements Factory<StockRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<StockDao> stockDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public StockRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<StockDao> stockDaoProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.stockDaoProvider = stockDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public StockRepository get() {
    return newInstance(apiServiceProvider.get(), stockDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static StockRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<StockDao> stockDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new StockRepository_Factory(apiServiceProvider, stockDaoProvider, preferencesManagerProvider);
  }

  /**
   * The argument order must match StockRepository's constructor: API service, then DAO, then
   * preferences manager. get passes its resolved values in this same order.
   */
  public static StockRepository newInstance(ApiService apiService, StockDao stockDao,
      PreferencesManager preferencesManager) {
    return new StockRepository(apiService, stockDao, preferencesManager);
  }
}
