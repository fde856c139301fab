/*
 * Supplies TransferViewModel instances to Dagger from six repository providers: movement, stock,
 * location, article, auth and company. The constructor only stores the providers. get() resolves
 * all six on each call and hands them to newInstance, which invokes the TransferViewModel
 * constructor. create() wraps the constructor so the factory can be built from a static call.
 */
package com.fendalia.elmosaid.ui.transfers;

import com.fendalia.elmosaid.data.repository.ArticleRepository;
import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.data.repository.LocationRepository;
import com.fendalia.elmosaid.data.repository.MovementRepository;
import com.fendalia.elmosaid.data.repository.StockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferViewModel_Factory implements Factory<TransferViewModel> {
  private final Provider<MovementRepository> movementRepositoryProvider;

  private final Provider<StockRepository> stockRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<ArticleRepository> articleRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  /**
   * The providers are held, not resolved, so building the factory obtains no repositories.
   */
  public TransferViewModel_Factory(Provider<MovementRepository> movementRepositoryProvider,
      Provider<StockRepository> stockRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    this.movementRepositoryProvider = movementRepositoryProvider;
    this.stockRepositoryProvider = stockRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.articleRepositoryProvider = articleRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
  }

  /**
   * Each get() call asks all six providers again and returns a new TransferViewModel. Whether
   * repository instances are shared depends on how those providers are scoped.
   */
  @Override
  public TransferViewModel get() {
    // The providers are resolved left to right, so an exception from an earlier provider stops the
    // later ones from being asked.
    return newInstance(movementRepositoryProvider.get(), stockRepositoryProvider.get(), locationRepositoryProvider.get(), articleRepositoryProvider.get(), authRepositoryProvider.get(), companyRepositoryProvider.get());
  }

  public static TransferViewModel_Factory create(
      Provider<MovementRepository> movementRepositoryProvider,
      Provider<StockRepository> stockRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    return new TransferViewModel_Factory(movementRepositoryProvider, stockRepositoryProvider, locationRepositoryProvider, articleRepositoryProvider, authRepositoryProvider, companyRepositoryProvider);
  }

  /**
   * The parameter order must match the TransferViewModel constructor. All six are distinct
   * repository types, so swapping two fails to compile instead of silently mixing them up.
   */
  public static TransferViewModel newInstance(MovementRepository movementRepository,
      StockRepository stockRepository, LocationRepository locationRepository,
      ArticleRepository articleRepository, AuthRepository authRepository,
      CompanyRepository companyRepository) {
    return new TransferViewModel(movementRepository, stockRepository, locationRepository, articleRepository, authRepository, companyRepository);
  }
}
