/*
 * Builds CompanySelectorViewModel instances from providers of CompanyRepository, AuthRepository
 * and an Android Context. get resolves the three providers and hands them to newInstance, which
 * calls the view model constructor. create is a static alternative to the constructor. The two
 * repositories arrive through separate providers, so this class does not tie them to one another.
 */
package com.fendalia.elmosaid.ui.company;

import android.content.Context;

import com.fendalia.elmosaid.data.repository.AuthRepository;
import com.fendalia.elmosaid.data.repository.CompanyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanySelectorViewModel_Factory implements Factory<CompanySelectorViewModel> {
  private final Provider<CompanyRepository> companyRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public CompanySelectorViewModel_Factory(Provider<CompanyRepository> companyRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    this.companyRepositoryProvider = companyRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CompanySelectorViewModel get() {
    // Context is resolved last. Each get call constructs a new view model, so any sharing of
    // instances comes from the supplied providers, not from this class.
    return newInstance(companyRepositoryProvider.get(), authRepositoryProvider.get(), contextProvider.get());
  }

  public static CompanySelectorViewModel_Factory create(
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new CompanySelectorViewModel_Factory(companyRepositoryProvider, authRepositoryProvider, contextProvider);
  }

  public static CompanySelectorViewModel newInstance(CompanyRepository companyRepository,
      AuthRepository authRepository, Context context) {
    return new CompanySelectorViewModel(companyRepository, authRepository, context);
  }
}
