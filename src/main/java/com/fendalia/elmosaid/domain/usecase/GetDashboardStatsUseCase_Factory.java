/*
 * Assembles GetDashboardStatsUseCase objects from three repositories: articles, stock and
 * movements. Its inputs are repository types rather than the API service or DAOs, so it sits one
 * layer above the repository factories in this package tree. get fetches one value from each
 * provider and passes them to newInstance, which calls the use case constructor. create is a
 * static alternative to the public constructor.
 */
package com.fendalia.elmosaid.domain.usecase;

import com.fendalia.elmosaid.data.repository.ArticleRepository;
import com.fendalia.elmosaid.data.repository.MovementRepository;
import com.fendalia.elmosaid.data.repository.StockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDashboardStatsUseCase_Factory implements Factory<GetDashboardStatsUseCase> {
  private final Provider<ArticleRepository> articleRepositoryProvider;

  private final Provider<StockRepository> stockRepositoryProvider;

  private final Provider<MovementRepository> movementRepositoryProvider;

  public GetDashboardStatsUseCase_Factory(Provider<ArticleRepository> articleRepositoryProvider,
      Provider<StockRepository> stockRepositoryProvider,
      Provider<MovementRepository> movementRepositoryProvider) {
    this.articleRepositoryProvider = articleRepositoryProvider;
    this.stockRepositoryProvider = stockRepositoryProvider;
    this.movementRepositoryProvider = movementRepositoryProvider;
  }

  @Override
  public GetDashboardStatsUseCase get() {
    // Lookups run in the order article, stock, movement, matching the constructor's parameter
    // order. Each call builds a new use case. Whether the repositories are shared between calls
    // depends only on the providers supplied.
    return newInstance(articleRepositoryProvider.get(), stockRepositoryProvider.get(), movementRepositoryProvider.get());
  }

  public static GetDashboardStatsUseCase_Factory create(
      Provider<ArticleRepository> articleRepositoryProvider,
      Provider<StockRepository> stockRepositoryProvider,
      Provider<MovementRepository> movementRepositoryProvider) {
    return new GetDashboardStatsUseCase_Factory(articleRepositoryProvider, stockRepositoryProvider, movementRepositoryProvider);
  }

  public static GetDashboardStatsUseCase newInstance(ArticleRepository articleRepository,
      StockRepository stockRepository, MovementRepository movementRepository) {
    return new GetDashboardStatsUseCase(articleRepository, stockRepository, movementRepository);
  }
}
