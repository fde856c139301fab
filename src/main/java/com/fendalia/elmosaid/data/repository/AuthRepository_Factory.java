/*
 * Builds AuthRepository objects from providers of the API service, the preferences manager and a
 * CompanyRepository, so this repository depends on the company repository rather than on a DAO.
 * get resolves each provider once and passes the values to newInstance, which runs the
 * constructor. create is a static equivalent of the constructor.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  public AuthRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
  }

  @Override
  public AuthRepository get() {
    // Resolving companyRepositoryProvider is the point where a CompanyRepository is obtained. Each
    // get call returns a fresh AuthRepository because the factory keeps no reference to what it
    // built.
    return newInstance(apiServiceProvider.get(), preferencesManagerProvider.get(), companyRepositoryProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    return new AuthRepository_Factory(apiServiceProvider, preferencesManagerProvider, companyRepositoryProvider);
  }

  public static AuthRepository newInstance(ApiService apiService,
      PreferencesManager preferencesManager, CompanyRepository companyRepository) {
    return new AuthRepository(apiService, preferencesManager, companyRepository);
  }
}
