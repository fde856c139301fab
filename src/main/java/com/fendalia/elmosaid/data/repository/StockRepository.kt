/*
 * Serves a company's stock records by calling the remote API first with the stored auth token, and
 * falling back to the local DAO when the response reports failure or the call throws. Fetched
 * lists and single records are written to the DAO, so later offline reads and the Flow methods can
 * return them. The low-stock calls do not write. Each network-backed method returns a failure
 * straight away when getToken yields null, without looking at the cache. Out-of-stock queries and
 * both flows read only the local store and never touch the API.
 */
package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.dao.StockDao
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.Stock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class StockRepository @Inject constructor(
    private val apiService: ApiService,
    private val stockDao: StockDao,
    private val preferencesManager: PreferencesManager
) {

    /**
     * Pairs the stock list with the server's totalQuantity. The second element is null whenever
     * the list came from the cache, which tells callers the data is cached. With an empty cache
     * the result is a failure: a generic one if the server reported failure, or the caught
     * exception if the call threw.
     */
    suspend fun getStock(
        companyId: Int,
        forceRefresh: Boolean = false
    ): Result<Pair<List<Stock>, String?>> {
        return try {
            // The elvis `return` exits the whole function, not just the try expression, so a
            // missing token gives a failure without any cache fallback.
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getStock(companyId, token)

            if (response.success) {
                // Cache stock
                stockDao.insertStocks(response.data)
                Result.success(Pair(response.data, response.totalQuantity))
            } else {
                // Try local cache
                val cached = stockDao.getStockByCompany(companyId)
                if (cached.isNotEmpty()) {
                    Result.success(Pair(cached, null))
                } else {
                    Result.failure(Exception("Failed to fetch stock"))
                }
            }
        } catch (e: Exception) {
            // Try local cache on error
            val cached = stockDao.getStockByCompany(companyId)
            if (cached.isNotEmpty()) {
                Result.success(Pair(cached, null))
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Reads the local store only. The network fetches in this class are what fill it.
     */
    fun getStockFlow(companyId: Int): Flow<List<Stock>> =
        stockDao.getStockByCompanyFlow(companyId)

    suspend fun getStockByArticle(
        companyId: Int,
        articleId: Int
    ): Result<Stock> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getStockByArticle(companyId, articleId, token)

            // A success response with an empty data list is handled like a failure and falls
            // through to the cache. Otherwise only the first element is kept and cached.
            if (response.success && response.data.isNotEmpty()) {
                val stockItem = response.data.first()
                stockDao.insertStock(stockItem)
                Result.success(stockItem)
            } else {
                val cached = stockDao.getStockByArticle(companyId, articleId)
                if (cached != null) {
                    Result.success(cached)
                } else {
                    Result.failure(Exception("Stock not found"))
                }
            }
        } catch (e: Exception) {
            val cached = stockDao.getStockByArticle(companyId, articleId)
            if (cached != null) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Unlike getStock, the server result is not cached. Every fallback returns success, even with
     * an empty cached list, so the only failure case is a missing token.
     */
    suspend fun getLowStock(companyId: Int): Result<List<Stock>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getLowStock(companyId, 1, token)

            if (response.success) {
                Result.success(response.data)
            } else {
                val cached = stockDao.getLowStock(companyId)
                Result.success(cached)
            }
        } catch (e: Exception) {
            val cached = stockDao.getLowStock(companyId)
            Result.success(cached)
        }
    }

    /**
     * Local query only, so it needs no token and works offline.
     */
    suspend fun getOutOfStock(companyId: Int): List<Stock> {
        return stockDao.getOutOfStock(companyId)
    }

    // Location-specific methods
    suspend fun getStockByLocation(
        companyId: Int,
        locationId: Int
    ): Result<List<Stock>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getStockByLocation(companyId, locationId, token)

            if (response.success) {
                stockDao.insertStocks(response.data)
                Result.success(response.data)
            } else {
                val cached = stockDao.getStockByLocation(companyId, locationId)
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(Exception("Failed to fetch stock at location"))
                }
            }
        } catch (e: Exception) {
            val cached = stockDao.getStockByLocation(companyId, locationId)
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    fun getStockByLocationFlow(
        companyId: Int,
        locationId: Int
    ): Flow<List<Stock>> {
        return stockDao.getStockByLocationFlow(companyId, locationId)
    }

    /**
     * The success value may be null when neither the server nor the cache has a record. Callers
     * must check for null, not just for failure.
     */
    suspend fun getStockByArticleAndLocation(
        companyId: Int,
        articleId: Int,
        locationId: Int
    ): Result<Stock?> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getStockByArticleAndLocation(
                companyId,
                articleId,
                locationId,
                token
            )

            if (response.success && response.data.isNotEmpty()) {
                val stockItem = response.data.first()
                stockDao.insertStock(stockItem)
                Result.success(stockItem)
            } else {
                val cached = stockDao.getStockByArticleAndLocation(
                    companyId,
                    articleId,
                    locationId
                )
                Result.success(cached)
            }
        } catch (e: Exception) {
            val cached = stockDao.getStockByArticleAndLocation(
                companyId,
                articleId,
                locationId
            )
            Result.success(cached)
        }
    }

    /**
     * Calls the same API endpoint as getStockByArticle, but keeps and caches the whole list (one
     * record per location) rather than only the first element.
     */
    suspend fun getStockByArticleAllLocations(
        companyId: Int,
        articleId: Int
    ): Result<List<Stock>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getStockByArticle(companyId, articleId, token)

            if (response.success) {
                stockDao.insertStocks(response.data)
                Result.success(response.data)
            } else {
                val cached = stockDao.getStockByArticleAllLocations(companyId, articleId)
                Result.success(cached)
            }
        } catch (e: Exception) {
            val cached = stockDao.getStockByArticleAllLocations(companyId, articleId)
            Result.success(cached)
        }
    }

    /**
     * Several cases all give 0.0: a missing token (a failure that getOrNull turns into null), no
     * record anywhere, or a quantity string that does not parse. So 0.0 cannot tell "empty" from
     * "unknown". For example, a quantity of "12.5" returns 12.5, while "abc" returns 0.0.
     */
    suspend fun getAvailableQuantity(
        companyId: Int,
        articleId: Int,
        locationId: Int
    ): Double {
        val stock = getStockByArticleAndLocation(
            companyId,
            articleId,
            locationId
        ).getOrNull()

        return stock?.quantity?.toDoubleOrNull() ?: 0.0
    }

    suspend fun getLowStockAtLocation(
        companyId: Int,
        locationId: Int
    ): Result<List<Stock>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // Calls the same endpoint as getLowStock with locationId added as an extra argument.
            // The server list is returned without being cached.
            val response = apiService.getLowStock(companyId, 1, token, locationId)

            if (response.success) {
                Result.success(response.data)
            } else {
                val cached = stockDao.getLowStockAtLocation(companyId, locationId)
                Result.success(cached)
            }
        } catch (e: Exception) {
            // As in getLowStock, the fallback always succeeds, even when the cached list is empty.
            val cached = stockDao.getLowStockAtLocation(companyId, locationId)
            Result.success(cached)
        }
    }

    /**
     * Local query only, with no API call and no token check.
     */
    suspend fun getOutOfStockAtLocation(
        companyId: Int,
        locationId: Int
    ): List<Stock> {
        return stockDao.getOutOfStockAtLocation(companyId, locationId)
    }
}
