/*
 * Builds DashboardViewModel instances for Dagger from three providers that the factory keeps for
 * its whole lifetime. get() asks each provider for a value and passes the three to newInstance,
 * which calls the constructor directly. create is the static way to obtain a factory, and
 * newInstance is the path to use when the dependencies are already in hand.
 */
package com.fendalia.elmosaid.ui.dashboard;

import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;
import com.fendalia.elmosaid.domain.usecase.GetDashboardStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so it can be used wherever a Provider<DashboardViewModel> is
 * expected; it caches nothing, so every get() builds a new view model.
 */
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  private final Provider<GetDashboardStatsUseCase> getDashboardStatsUseCaseProvider;

  public DashboardViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<GetDashboardStatsUseCase> getDashboardStatsUseCaseProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
    this.getDashboardStatsUseCaseProvider = getDashboardStatsUseCaseProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Java evaluates arguments left to right, so the auth, company and use-case providers are
    // queried in that order on each call.
    return newInstance(authRepositoryProvider.get(), companyRepositoryProvider.get(), getDashboardStatsUseCaseProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<GetDashboardStatsUseCase> getDashboardStatsUseCaseProvider) {
    return new DashboardViewModel_Factory(authRepositoryProvider, companyRepositoryProvider, getDashboardStatsUseCaseProvider);
  }

  /**
   * The parameter order must match DashboardViewModel's constructor, because get() passes its
   * values in this same order.
   */
  public static DashboardViewModel newInstance(AuthRepository authRepository,
      CompanyRepository companyRepository, GetDashboardStatsUseCase getDashboardStatsUseCase) {
    return new DashboardViewModel(authRepository, companyRepository, getDashboardStatsUseCase);
  }
}
