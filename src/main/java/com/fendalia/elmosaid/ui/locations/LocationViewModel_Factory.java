/*
 * Creates LocationViewModel instances for Dagger from stored providers of the location, auth and
 * company repositories. get() pulls one value from each provider and forwards them to newInstance,
 * which invokes the constructor. create wraps the three providers in a new factory, and
 * newInstance also serves callers that already hold the repositories.
 */
package com.fendalia.elmosaid.ui.locations;

import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.data.repository.LocationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Dagger Factory this also acts as a Provider<LocationViewModel>; no instance is cached, so
 * each get() returns a new view model.
 */
public final class LocationViewModel_Factory implements Factory<LocationViewModel> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  public LocationViewModel_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
  }

  @Override
  public LocationViewModel get() {
    // Providers are called left to right on every get(); whether they hand back shared or new
    // repositories depends on their own bindings.
    return newInstance(locationRepositoryProvider.get(), authRepositoryProvider.get(), companyRepositoryProvider.get());
  }

  public static LocationViewModel_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider) {
    return new LocationViewModel_Factory(locationRepositoryProvider, authRepositoryProvider, companyRepositoryProvider);
  }

  public static LocationViewModel newInstance(LocationRepository locationRepository,
      AuthRepository authRepository, CompanyRepository companyRepository) {
    return new LocationViewModel(locationRepository, authRepository, companyRepository);
  }
}
