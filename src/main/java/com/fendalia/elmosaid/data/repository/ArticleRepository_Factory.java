/*
 * Builds ArticleRepository objects from three providers: the API service, the article DAO and the
 * preferences manager. The constructor or create only stores the providers. get pulls one value
 * from each provider and hands them to newInstance, which calls the repository constructor.
 * newInstance can also be called directly with values the caller already holds. The class keeps no
 * state beyond the three final provider fields.
 */
package com.fendalia.elmosaid.data.repository;

import com.fendalia.elmosaid.data.api.ApiService;
import com.fendalia.elmosaid.data.local.dao.ArticleDao;
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleRepository_Factory implements Factory<ArticleRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ArticleDao> articleDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ArticleRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ArticleDao> articleDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.articleDaoProvider = articleDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public ArticleRepository get() {
    // Java evaluates the arguments left to right, so the providers are asked in order: API first,
    // then DAO, then preferences. Nothing here caches the result, so each call constructs a new
    // repository.
    return newInstance(apiServiceProvider.get(), articleDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static ArticleRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ArticleDao> articleDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ArticleRepository_Factory(apiServiceProvider, articleDaoProvider, preferencesManagerProvider);
  }

  public static ArticleRepository newInstance(ApiService apiService, ArticleDao articleDao,
      PreferencesManager preferencesManager) {
    return new ArticleRepository(apiService, articleDao, preferencesManager);
  }
}
