/*
 * Fetches companies from the remote API with the stored auth token, writes each successful result
 * into the local company table, and falls back to that table when the server reports failure or
 * the call throws. The streamed company list and the selected company id come straight from the
 * DAO and preferences without touching the network. An empty or absent cache turns a failed fetch
 * into a failure result.
 */
package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.dao.CompanyDao
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.Company
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class CompanyRepository @Inject constructor(
    private val apiService: ApiService,
    private val companyDao: CompanyDao,
    private val preferencesManager: PreferencesManager
) {
    suspend fun getCompanies(forceRefresh: Boolean = false): Result<List<Company>> {
        return try {
            // A missing token ends the call with a failure before any cache lookup, so no cached
            // data is returned without a token.
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getCompanies(token)

            if (response.success) {
                companyDao.insertCompanies(response.data)
                Result.success(response.data)
            } else {
                val cached = companyDao.getAllCompanies()
                // An empty cached list counts as a miss, so a failed fetch with no stored rows
                // yields a failure rather than an empty success.
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(Exception("Failed to fetch companies"))
                }
            }
        } catch (e: Exception) {
            // Fall back to cached companies when the request fails
            val cached = companyDao.getAllCompanies()
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                // The caught exception itself is returned, so callers see the underlying error.
                Result.failure(e)
            }
        }
    }

    fun getCompaniesFlow(): Flow<List<Company>> {
        return companyDao.getAllCompaniesFlow()
    }

    suspend fun getCompanyById(companyId: Int): Result<Company> {
        return try {
            val token = preferencesManager.getToken()
                ?: return Result.failure(Exception("No auth token"))

            val response = apiService.getCompany(companyId, token)
            val company = response.data

            // A successful response whose data is null is handled like a failure and goes to the
            // cache.
            if (response.success && company != null) {
                companyDao.insertCompany(company)
                Result.success(company)
            } else {
                val cached = companyDao.getCompanyById(companyId)
                if (cached != null) {
                    Result.success(cached)
                } else {
                    // The server's error text is preferred; the generic message is used only when
                    // it is null.
                    Result.failure(Exception(response.error ?: "Company not found"))
                }
            }
        } catch (e: Exception) {
            // Fall back to the cached company when the request fails
            val cached = companyDao.getCompanyById(companyId)
            if (cached != null) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    suspend fun getSelectedCompanyId(): Int? {
        return preferencesManager.getSelectedCompanyId()
    }

    fun getSelectedCompanyIdFlow(): Flow<Int?> {
        return preferencesManager.getSelectedCompanyIdFlow()
    }

    /**
     * Only the id is stored; nothing here checks that a company with this id exists.
     */
    suspend fun setSelectedCompanyId(companyId: Int) {
        preferencesManager.saveSelectedCompanyId(companyId)
    }
}
