/*
 * Constructs StockMovementViewModel instances for Dagger from six providers for the movement,
 * stock, location, article, auth and company repositories. get() draws one value from each
 * provider when it is called and passes all six to newInstance, which invokes the constructor.
 * create produces a factory from the providers. newInstance builds the view model directly from
 * repositories that are already resolved.
 */
package com.fendalia.elmosaid.ui.movements;

import com.fendalia.elmosaid.data.repository.ArticleRepository;
import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.data.repository.LocationRepository;
import com.fendalia.elmosaid.data.repository.MovementRepository;
import com.fendalia.elmosaid.data.repository.StockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Dagger Factory it also serves as a Provider<StockMovementViewModel>; it holds no cached
 * view model, so each get() makes a new one.
 */
public final class StockMovementViewModel_Factory implements Factory<StockMovementViewModel> {
  private final Provider<MovementRepository> movementRepositoryProvider;

  private final Provider<StockRepository> stockRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<ArticleRepository> articleRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  /**
   * The constructor only stores the providers; no dependency is resolved until get() is called, so
   * building the factory does not yet create any repository.
   */
  public StockMovementViewModel_Factory(Provider<MovementRepository> movementRepositoryProvider,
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

  @Override
  public StockMovementViewModel get() {
    // The six providers are queried left to right in the order movement, stock, location, article,
    // auth, company. A provider that throws stops the call before the view model is built.
    return newInstance(movementRepositoryProvider.get(), stockRepositoryProvider.get(), locationRepositoryProvider.get(), articleRepositoryProvider.get(), authRepositoryProvider.get(), companyRepositoryProvider.get());
  }

  /**
   * The parameters appear in the same order as the constructor's, so create is equivalent to
   * calling the constructor directly.
   */
  public static StockMovementViewModel_Factory create(
      Provider<MovementRepository> movementRepositoryProvider,
      Provider<StockRepository> stockRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    return new StockMovementViewModel_Factory(movementRepositoryProvider, stockRepositoryProvider, locationRepositoryProvider, articleRepositoryProvider, authRepositoryProvider, companyRepositoryProvider);
  }

  /**
   * The argument order must match StockMovementViewModel's six-parameter constructor, because
   * get() relies on this order.
   */
  public static StockMovementViewModel newInstance(MovementRepository movementRepository,
      StockRepository stockRepository, LocationRepository locationRepository,
      ArticleRepository articleRepository, AuthRepository authRepository,
      CompanyRepository companyRepository) {
    return new StockMovementViewModel(movementRepository, stockRepository, locationRepository, articleRepository, authRepository, companyRepository);
  }
}
