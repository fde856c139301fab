/*
 * Fetches articles from the remote API with the stored auth token and keeps a local copy through
 * the DAO. List and single-article fetches write successful responses to the DAO, so later
 * failures can be answered from that cache. Each suspend method returns a Result instead of
 * throwing API errors. A missing token fails at once, before any cache lookup. getArticlesFlow
 * reads only local data.
 */
package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.dao.ArticleDao
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.Article
import com.fendalia.elmosaid.data.models.ArticleDetail
import com.fendalia.elmosaid.data.models.toArticle
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class ArticleRepository @Inject constructor(
    private val apiService: ApiService,
    private val articleDao: ArticleDao,
    private val preferencesManager: PreferencesManager
) {

    /**
     * On API success, the list is cached and returned. On an unsuccessful response or an
     * exception, the cached articles for companyId are returned instead. An empty cached list
     * counts as a miss and yields a failure.
     */
    suspend fun getArticles(companyId: Int, forceRefresh: Boolean = false): Result<List<Article>> {
        return try {
            // This elvis return leaves the function from inside try, so a missing token never
            // reaches the cache fallback in the catch block.
            val token = preferencesManager.getToken() ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getArticles(companyId, token)
            if (response.success) {
                // Save to local database
                articleDao.insertArticles(response.data)
                Result.success(response.data)
            } else {
                // Try to get from cache
                val cachedData = articleDao.getArticlesByCompany(companyId)
                if (cachedData.isNotEmpty()) {
                    Result.success(cachedData)
                } else {
                    Result.failure(Exception("Failed to fetch articles"))
                }
            }
        } catch (e: Exception) {
            // Try to get from cache on error
            val cachedData = articleDao.getArticlesByCompany(companyId)
            if (cachedData.isNotEmpty()) {
                Result.success(cachedData)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Reads only the DAO and never calls the API, so collecting it triggers no network fetch.
     */
    fun getArticlesFlow(companyId: Int): Flow<List<Article>> {
        return articleDao.getArticlesByCompanyFlow(companyId)
    }

    suspend fun getArticleById(articleId: Int, companyId: Int): Result<Article> {
        return try {
            val token = preferencesManager.getToken() ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getArticle(articleId, companyId, token)
            // The payload is nullable here, so both checks must pass before it is cached. The
            // fallback looks up the article by articleId alone and does not check companyId.
            if (response.success && response.data != null) {
                articleDao.insertArticle(response.data)
                Result.success(response.data)
            } else {
                // Try to get from cache
                val cachedArticle = articleDao.getArticleById(articleId)
                if (cachedArticle != null) {
                    Result.success(cachedArticle)
                } else {
                    // When the server supplied an error text, it is used as the failure message.
                    Result.failure(Exception(response.error ?: "Article not found"))
                }
            }
        } catch (e: Exception) {
            // Try to get from cache on error
            val cachedArticle = articleDao.getArticleById(articleId)
            if (cachedArticle != null) {
                Result.success(cachedArticle)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * API results are not cached. The local fallback counts as success even when it is empty.
     */
    suspend fun searchArticles(companyId: Int, keyword: String): Result<List<Article>> {
        return try {
            val token = preferencesManager.getToken() ?: return Result.failure(Exception("No auth token"))

            val response = apiService.searchArticles(companyId, keyword, token)
            if (response.success) {
                Result.success(response.data)
            } else {
                // Try local search
                val cachedData = articleDao.searchArticles(companyId, keyword)
                Result.success(cachedData)
            }
        } catch (e: Exception) {
            // Try local search on error
            val cachedData = articleDao.searchArticles(companyId, keyword)
            Result.success(cachedData)
        }
    }

    // Returns the full article detail from the API
    suspend fun getArticleDetail(articleId: Int, companyId: Int): Result<ArticleDetail> {
        return try {
            val token = preferencesManager.getToken() ?: return Result.failure(Exception("No auth token"))
            val response = apiService.getArticleDetail(articleId, companyId, token)
            if (response.success && response.data != null) {
                // Also cache as Article
                articleDao.insertArticle(response.data.toArticle())
                Result.success(response.data)
            } else {
                // This response reports its failure text in message rather than error.
                Result.failure(Exception(response.message ?: "Article not found"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
