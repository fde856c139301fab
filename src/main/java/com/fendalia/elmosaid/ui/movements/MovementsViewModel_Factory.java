/*
 * Supplies MovementsViewModel instances to Dagger from four providers: movement, auth, company and
 * location repositories. Each get() obtains one value from every provider at call time and
 * forwards them to newInstance, which runs the constructor. create builds a factory from the
 * providers, and newInstance lets callers build the view model from repositories they already
 * hold.
 */
package com.fendalia.elmosaid.ui.movements;

import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.data.repository.LocationRepository;
import com.fendalia.elmosaid.data.repository.MovementRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Being a Dagger Factory, it can be used as a Provider<MovementsViewModel>; nothing is memoised,
 * so repeated get() calls yield separate instances.
 */
public final class MovementsViewModel_Factory implements Factory<MovementsViewModel> {
  private final Provider<MovementRepository> movementRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  /**
   * The providers are only stored here; none of them is invoked until get() runs.
   */
  public MovementsViewModel_Factory(Provider<MovementRepository> movementRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.movementRepositoryProvider = movementRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  @Override
  public MovementsViewModel get() {
    // Arguments are evaluated left to right, so the movement, auth, company and location providers
    // are called in that order on every call.
    return newInstance(movementRepositoryProvider.get(), authRepositoryProvider.get(), companyRepositoryProvider.get(), locationRepositoryProvider.get());
  }

  public static MovementsViewModel_Factory create(
      Provider<MovementRepository> movementRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new MovementsViewModel_Factory(movementRepositoryProvider, authRepositoryProvider, companyRepositoryProvider, locationRepositoryProvider);
  }

  /**
   * The parameter order mirrors MovementsViewModel's constructor; reordering one without the other
   * would silently swap same-typed arguments only if the types matched, and otherwise breaks
   * compilation.
   */
  public static MovementsViewModel newInstance(MovementRepository movementRepository,
      AuthRepository authRepository, CompanyRepository companyRepository,
      LocationRepository locationRepository) {
    return new MovementsViewModel(movementRepository, authRepository, companyRepository, locationRepository);
  }
}
