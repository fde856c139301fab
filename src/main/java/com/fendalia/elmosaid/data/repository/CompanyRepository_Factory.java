/*
 * Supplies CompanyRepository instances wired to the API service, the company DAO and the
 * preferences manager. The three providers are fixed at construction. get resolves them in that
 * order and forwards the values to newInstance, the single place that calls the repository
 * constructor. If that constructor's parameters change, the fields, create, get and newInstance
 * here must change with them.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.dao.CompanyDao;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyRepository_Factory implements Factory<CompanyRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<CompanyDao> companyDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public CompanyRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<CompanyDao> companyDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.companyDaoProvider = companyDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public CompanyRepository get() {
    return newInstance(apiServiceProvider.get(), companyDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static CompanyRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<CompanyDao> companyDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new CompanyRepository_Factory(apiServiceProvider, companyDaoProvider, preferencesManagerProvider);
  }

  /**
   * Works without any providers, for callers that already hold all three dependencies. It returns
   * a new object on every call.
   */
  public static CompanyRepository newInstance(ApiService apiService, CompanyDao companyDao,
      PreferencesManager preferencesManager) {
    return new CompanyRepository(apiService, companyDao, preferencesManager);
  }
}
