package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.dao.LocationDao
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.LocationRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Repository for Location data
 * Fetches from the API, caches results in Room and falls back to the cache on failure
 */
@Singleton
class LocationRepository @Inject constructor(
    private val apiService: ApiService,
    private val locationDao: LocationDao,
    private val preferencesManager: PreferencesManager
) {

    /**
     * Get all locations for a company (with cache fallback)
     *
     * Flow:
     * 1. Try API
     * 2. On success, replace the company's cached locations with the results (an active-only
     *    list is merged into them)
     * 3. On API failure or error, return cached data if any
     */
    suspend fun getLocations(
        companyId: Int,
        activeOnly: Boolean = false,
        forceRefresh: Boolean = false
    ): Result<List<Location>> {
        return try {
            // A missing token returns at once, before any fallback runs, so callers without a
            // token never get cached locations even when the cache is filled.
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // Try API first
            val response = apiService.getLocations(
                companyId = companyId,
                token = token,
                activeOnly = if (activeOnly) 1 else null
            )

            // For a full list the company's cached rows are deleted before the insert so that
            // locations the server no longer returns drop out of the cache. An active-only list
            // leaves out the inactive ones, so it is merged into the cache instead.
            if (response.success) {
                // Clear old cache
                if (!activeOnly) locationDao.deleteLocationsByCompany(companyId)

                // Cache new data
                locationDao.insertLocations(response.data)

                Result.success(response.data)
            } else {
                // Return cached data if API fails
                val cached = if (activeOnly) {
                    locationDao.getActiveLocationsByCompany(companyId)
                } else {
                    locationDao.getLocationsByCompany(companyId)
                }

                // An empty cache counts the same as no cache. The caller then gets the server's
                // message, or the default text when the message is null.
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(Exception(response.message ?: "Failed to fetch locations"))
                }
            }

        } catch (e: Exception) {
            // On error: return cached data
            val cached = if (activeOnly) {
                locationDao.getActiveLocationsByCompany(companyId)
            } else {
                locationDao.getLocationsByCompany(companyId)
            }

            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Get location tree structure (hierarchical)
     */
    suspend fun getLocationTree(companyId: Int): Result<List<Location>> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            // The tree is never cached, so a failure here has no offline fallback.
            val response = apiService.getLocationTree(companyId, 1, token)

            if (response.success) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "Failed to fetch location tree"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get locations from local cache (Flow for reactive updates)
     */
    fun getLocationsFlow(companyId: Int): Flow<List<Location>> {
        // This reads only the local cache and never calls the API. It emits again whenever the
        // company's cached rows change.
        return locationDao.getLocationsByCompanyFlow(companyId)
    }

    /**
     * Get active locations from local cache (Flow)
     */
    fun getActiveLocationsFlow(companyId: Int): Flow<List<Location>> {
        return locationDao.getActiveLocationsByCompanyFlow(companyId)
    }

    /**
     * Get single location by ID
     */
    suspend fun getLocationById(locationId: Int, companyId: Int): Result<Location> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getLocationById(locationId, companyId, token)

            // A success flag with null data is treated as a failure and goes to the cache lookup.
            if (response.success && response.data != null) {
                // Cache it
                locationDao.insertLocation(response.data)
                Result.success(response.data)
            } else {
                // Try cache
                val cached = locationDao.getLocationById(locationId)
                if (cached != null) {
                    Result.success(cached)
                } else {
                    Result.failure(Exception(response.message ?: "Location not found"))
                }
            }
        } catch (e: Exception) {
            // Try cache on error
            val cached = locationDao.getLocationById(locationId)
            if (cached != null) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Get root locations from cache
     */
    suspend fun getRootLocations(companyId: Int): List<Location> {
        // This uses the cache only and is empty until getLocations has stored data for the
        // company.
        return locationDao.getRootLocations(companyId)
    }

    /**
     * Get child locations from cache
     */
    suspend fun getChildLocations(parentId: Int): List<Location> {
        return locationDao.getChildLocations(parentId)
    }

    /**
     * Create location
     */
    suspend fun createLocation(
        companyId: Int,
        name: String,
        parentLocationId: Int? = null,
        address: String? = null,
        notes: String? = null,
        isActive: Boolean = true
    ): Result<Location> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val request = LocationRequest(
                companyId = companyId,
                name = name,
                parentLocationId = parentLocationId,
                address = address,
                notes = notes,
                isActive = if (isActive) 1 else 0
            )

            val response = apiService.createLocation(token, request)

            // Nothing is cached unless the server returns the created entity, so the cache only
            // ever holds rows that have server-assigned data.
            if (response.success && response.data != null) {
                // Cache it
                locationDao.insertLocation(response.data)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "Failed to create location"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Update location
     */
    suspend fun updateLocation(
        id: Int,
        companyId: Int,
        name: String,
        parentLocationId: Int? = null,
        address: String? = null,
        notes: String? = null,
        isActive: Boolean = true
    ): Result<Location> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val request = LocationRequest(
                id = id,
                companyId = companyId,
                name = name,
                parentLocationId = parentLocationId,
                address = address,
                notes = notes,
                isActive = if (isActive) 1 else 0
            )

            val response = apiService.updateLocation(token, request)

            if (response.success && response.data != null) {
                // Update cache
                locationDao.updateLocation(response.data)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "Failed to update location"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Delete location
     */
    suspend fun deleteLocation(locationId: Int, companyId: Int): Result<Unit> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.deleteLocation(locationId, companyId, token)

            if (response.success) {
                // Delete from cache
                val location = locationDao.getLocationById(locationId)
                if (location != null) {
                    locationDao.deleteLocation(location)
                }
                Result.success(Unit)
            } else {
                // This failure text is read from the response's error field, not its message field
                // as in the other methods.
                Result.failure(Exception(response.error ?: "Failed to delete location"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get location count
     */
    suspend fun getLocationCount(companyId: Int): Int {
        return locationDao.getLocationCount(companyId)
    }

    /**
     * Get active location count
     */
    suspend fun getActiveLocationCount(companyId: Int): Int {
        return locationDao.getActiveLocationCount(companyId)
    }

    /**
     * Force refresh locations from API
     */
    suspend fun refreshLocations(companyId: Int): Result<List<Location>> {
        // activeOnly is false so that the whole company cache is replaced with the full list.
        return getLocations(companyId, activeOnly = false, forceRefresh = true)
    }
}
