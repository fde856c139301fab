/*
 * Builds StockViewModel instances for Dagger from four repository providers. The constructor only
 * stores the providers. get() resolves each provider and passes the results to newInstance, which
 * calls the StockViewModel constructor in a fixed argument order. create() is a static shortcut
 * for the constructor.
 */
package com.fendalia.elmosaid.ui.stock;

import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.data.repository.LocationRepository;
import com.fendalia.elmosaid.data.repository.StockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StockViewModel_Factory implements Factory<StockViewModel> {
  private final Provider<StockRepository> stockRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  /**
   * The providers are held, not resolved, so no repository is obtained until get() runs.
   */
  public StockViewModel_Factory(Provider<StockRepository> stockRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.stockRepositoryProvider = stockRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  /**
   * Each call asks every provider again and builds a new StockViewModel. Whether the repositories
   * are shared between view models depends on how those providers are scoped, not on this factory.
   */
  @Override
  public StockViewModel get() {
    return newInstance(stockRepositoryProvider.get(), authRepositoryProvider.get(), companyRepositoryProvider.get(), locationRepositoryProvider.get());
  }

  public static StockViewModel_Factory create(
      Provider<StockRepository> stockRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new StockViewModel_Factory(stockRepositoryProvider, authRepositoryProvider, companyRepositoryProvider, locationRepositoryProvider);
  }

  /**
   * The argument order must match the StockViewModel constructor: stock, auth, company, location.
   */
  public static StockViewModel newInstance(StockRepository stockRepository,
      AuthRepository authRepository, CompanyRepository companyRepository,
      LocationRepository locationRepository) {
    return new StockViewModel(stockRepository, authRepository, companyRepository, locationRepository);
  }
}
