/*
 * Reads and writes a company's stock movements through the remote API and keeps a local copy in
 * the DAO. Each network method first reads the auth token from preferences and returns a failure
 * straight away when none is stored. Fetched or created movements are written to the DAO before
 * they are returned, and most reads fall back to cached rows when the response fails or the call
 * throws. The Flow methods read only the DAO, so they emit whatever the network methods have
 * inserted. Stock-in and stock-out share one private builder, while transfers use their own
 * request type.
 */
package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.dao.MovementDao
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.MovementRequest
import com.fendalia.elmosaid.data.models.MovementStatistics
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.TransferRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * A single shared instance that holds no mutable state of its own; all state lives in the DAO and
 * the preferences.
 */
@Singleton
class MovementRepository @Inject constructor(
    private val apiService: ApiService,
    private val movementDao: MovementDao,
    private val preferencesManager: PreferencesManager
) {

    /**
     * Get all movements
     */
    suspend fun getMovements(
        companyId: Int,
        limit: Int? = null,
        type: String? = null,
        articleId: Int? = null,
        locationId: Int? = null,
        dateFrom: String? = null,
        dateTo: String? = null,
        includeStats: Boolean = false,
        forceRefresh: Boolean = false
    ): Result<Pair<List<Movement>, MovementStatistics?>> {
        // The early return on a missing token exits the function directly without throwing, so
        // that case skips the cache fallback in the catch block.
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // includeStats is sent as 1 when true and as null when false, never as 0.
            val response = apiService.getMovements(
                companyId = companyId,
                token = token,
                limit = limit,
                type = type,
                articleId = articleId,
                locationId = locationId,
                dateFrom = dateFrom,
                dateTo = dateTo,
                includeStats = if (includeStats) 1 else null
            )

            if (response.success) {
                // Rows are cached before the result is returned, so the DAO-backed flows pick up
                // the new data.
                movementDao.insertMovements(response.data)
                Result.success(Pair(response.data, response.statistics))
            } else {
                // Fallback to cached data
                val cached = movementDao.getMovementsByCompany(companyId, limit ?: 100)
                // An empty cache turns the unsuccessful response into a failure rather than an
                // empty success.
                if (cached.isNotEmpty()) {
                    Result.success(Pair(cached, null))
                } else {
                    Result.failure(Exception("Failed to fetch movements"))
                }
            }
        } catch (e: Exception) {
            // Fallback to cached data on error
            val cached = movementDao.getMovementsByCompany(companyId, limit ?: 100)
            // When nothing is cached, the original exception is passed back to the caller.
            if (cached.isNotEmpty()) {
                Result.success(Pair(cached, null))
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Get movements as Flow (real-time)
     */
    fun getMovementsFlow(companyId: Int, limit: Int = 100): Flow<List<Movement>> {
        // Served only from the DAO, at most limit rows with a default of 100, and never triggers a
        // network call.
        return movementDao.getMovementsByCompanyFlow(companyId, limit)
    }

    /**
     * Get movement by ID
     */
    suspend fun getMovementById(movementId: Int, companyId: Int): Result<Movement> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getMovementById(movementId, companyId, token)

            // data is checked for null as well as success, because a successful response may still
            // carry no movement.
            if (response.success && response.data != null) {
                movementDao.insertMovement(response.data)
                Result.success(response.data)
            } else {
                // The cached lookup uses only the movement id; companyId plays no part in it.
                val cached = movementDao.getMovementById(movementId)
                if (cached != null) {
                    Result.success(cached)
                } else {
                    // The server's error text is preferred, with a generic message used when it is
                    // null.
                    Result.failure(Exception(response.error ?: "Movement not found"))
                }
            }
        } catch (e: Exception) {
            val cached = movementDao.getMovementById(movementId)
            if (cached != null) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Get movements by article
     */
    suspend fun getMovementsByArticle(companyId: Int, articleId: Int): Result<List<Movement>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getMovementsByArticle(companyId, articleId, token)

            // Unlike the other fetches, this result is not written to the DAO, so the cache holds
            // only rows saved by other methods.
            if (response.success) {
                Result.success(response.data)
            } else {
                // Cached rows are returned as a success even when the list is empty, so this
                // method fails only when the token is missing.
                val cached = movementDao.getMovementsByArticle(companyId, articleId)
                Result.success(cached)
            }
        } catch (e: Exception) {
            val cached = movementDao.getMovementsByArticle(companyId, articleId)
            Result.success(cached)
        }
    }

    /**
     * Get movements by location
     */
    suspend fun getMovementsByLocation(
        companyId: Int,
        locationId: Int,
        limit: Int? = null
    ): Result<List<Movement>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getMovementsByLocation(companyId, locationId, token, limit)

            if (response.success) {
                // The location's rows are cached the same way as in getMovements.
                movementDao.insertMovements(response.data)
                Result.success(response.data)
            } else {
                // The fallback always succeeds, possibly with an empty list, and a null limit
                // reads up to 100 rows.
                val cached = movementDao.getMovementsByLocation(companyId, locationId, limit ?: 100)
                Result.success(cached)
            }
        } catch (e: Exception) {
            // A thrown exception is swallowed here and replaced by the cached rows.
            val cached = movementDao.getMovementsByLocation(companyId, locationId, limit ?: 100)
            Result.success(cached)
        }
    }

    /**
     * Get movements by location as Flow
     */
    fun getMovementsByLocationFlow(companyId: Int, locationId: Int, limit: Int = 100): Flow<List<Movement>> {
        // DAO-only stream of a location's rows, capped at limit.
        return movementDao.getMovementsByLocationFlow(companyId, locationId, limit)
    }

    /**
     * Get transfers (movements of type TRANSFERT)
     */
    suspend fun getTransfers(companyId: Int, limit: Int? = null): Result<List<Movement>> {
        // Delegates to getMovements with the transfer type's value string. map drops the
        // statistics and keeps only the list, and a failure passes through unchanged.
        return getMovements(
            companyId = companyId,
            limit = limit,
            type = MovementType.TRANSFERT.value
        ).map { it.first }
    }

    /**
     * Get transfers as Flow
     */
    fun getTransfersFlow(companyId: Int, limit: Int = 100): Flow<List<Movement>> {
        // Transfers come from a dedicated DAO query, not from the API.
        return movementDao.getTransfersFlow(companyId, limit)
    }

    /**
     * Create stock IN movement
     */
    suspend fun createStockIn(
        companyId: Int,
        articleId: Int,
        locationId: Int,
        quantity: Double,
        notes: String? = null,
        movementDate: String? = null
    ): Result<Movement> {
        // Fixes the movement type to IN and forwards everything else unchanged.
        return createMovement(
            companyId = companyId,
            articleId = articleId,
            locationId = locationId,
            type = MovementType.IN,
            quantity = quantity,
            notes = notes,
            movementDate = movementDate
        )
    }

    /**
     * Create stock OUT movement
     */
    suspend fun createStockOut(
        companyId: Int,
        articleId: Int,
        locationId: Int,
        quantity: Double,
        notes: String? = null,
        movementDate: String? = null
    ): Result<Movement> {
        // Same as createStockIn, but with type OUT.
        return createMovement(
            companyId = companyId,
            articleId = articleId,
            locationId = locationId,
            type = MovementType.OUT,
            quantity = quantity,
            notes = notes,
            movementDate = movementDate
        )
    }

    /**
     * Create movement (generic)
     */
    private suspend fun createMovement(
        companyId: Int,
        articleId: Int,
        locationId: Int,
        type: MovementType,
        quantity: Double,
        notes: String? = null,
        movementDate: String? = null
    ): Result<Movement> {
        // Writes have no cache fallback: a failed response or an exception always yields a
        // failure.
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // The enum's value string is sent as the type, the same field getMovements filters on.
            val request = MovementRequest(
                articleId = articleId,
                companyId = companyId,
                type = type.value,
                quantity = quantity,
                locationId = locationId,
                notes = notes,
                movementDate = movementDate
            )

            val response = apiService.createMovement(token, request)

            // A created movement is cached only when the server returns it, and error text here
            // comes from message rather than error.
            if (response.success && response.data != null) {
                movementDao.insertMovement(response.data)
                Result.success(response.data)
            } else {
                // When the server gives no message, a generic text is used.
                Result.failure(Exception(response.message ?: "Failed to create movement"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Create transfer
     */
    suspend fun createTransfer(
        articleId: Int,
        fromLocationId: Int,
        toLocationId: Int,
        quantity: Double,
        notes: String? = null
    ): Result<Movement> {
        // Equal locations are rejected before the token is read, so no request is made. The
        // message is in French, like other user-facing text.
        if (fromLocationId == toLocationId) {
            return Result.failure(Exception("Les emplacements source et destination doivent \u00eatre diff\u00e9rents"))
        }

        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // The transfer request carries no company id, unlike MovementRequest.
            val request = TransferRequest(
                articleId = articleId,
                fromLocationId = fromLocationId,
                toLocationId = toLocationId,
                quantity = quantity,
                notes = notes
            )

            val response = apiService.createTransfer(token, request)

            if (response.success && response.data != null) {
                // The single movement returned for the transfer is cached, so getTransfersFlow can
                // emit it.
                movementDao.insertMovement(response.data)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "Failed to create transfer"))
            }
        } catch (e: Exception) {
            // Exceptions are wrapped as failures, and nothing is read from the cache.
            Result.failure(e)
        }
    }
}
