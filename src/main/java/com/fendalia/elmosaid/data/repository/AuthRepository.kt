package com.fendalia.elmosaid.data.repository

import com.fendalia.elmosaid.data.api.ApiService
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.models.LoginRequest
import com.fendalia.elmosaid.data.models.LoginResponse
import com.fendalia.elmosaid.data.models.User
import com.fendalia.elmosaid.data.models.UserRole
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class AuthRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager,
    private val companyRepository: CompanyRepository
) {

    /**
     * Login with username and password
     */
    suspend fun login(username: String, password: String): Result<LoginResponse> {
        return try {
            val response = apiService.login(LoginRequest(username, password))

            if (response.success) {
                // Save token and user data
                preferencesManager.saveToken(response.token, response.expiresIn)
                // Token and user are stored before company selection, so they stay saved even if a
                // later step throws and failure is returned.
                preferencesManager.saveUser(response.user)
                
                // Auto-select company for super admins
                if (response.user.role != UserRole.SUPER_ADMIN.value) {
                    // Regular user: use their company
                    response.user.companyId?.let { preferencesManager.saveSelectedCompanyId(it) }
                } else {
                    // Super admin: auto-select the first company whose id isn't 1
                    try {
                        // getOrThrow turns a failed fetch into the fallback below.
                        val companies = companyRepository.getCompanies().getOrThrow()
                        // Skips id 1; an empty list or only id 1 leaves no company saved.
                        val firstCompany = companies.firstOrNull { it.id != 1 }
                        if (firstCompany != null) {
                            preferencesManager.saveSelectedCompanyId(firstCompany.id)
                        }
                    } catch (e: Exception) {
                        // Fallback to user's companyId
                        response.user.companyId?.let { preferencesManager.saveSelectedCompanyId(it) }
                    }
                }

                Result.success(response)
            } else {
                // success false yields a generic failure with nothing stored.
                Result.failure(Exception("Login failed"))
            }
        } catch (e: Exception) {
            // Any exception from the call or from saving is returned as a failure, not thrown.
            Result.failure(e)
        }
    }

    /**
     * Logout and clear all user data
     */
    suspend fun logout() {
        preferencesManager.clearAll()
    }

    /**
     * Check if user is logged in
     */
    suspend fun isLoggedIn(): Boolean {
        // An empty stored token counts as logged out, the same as none.
        return preferencesManager.getToken()?.isNotEmpty() == true
    }

    /**
     * Get current user
     */
    suspend fun getCurrentUser(): User? {
        return preferencesManager.getUser()
    }

    /**
     * Get current user flow
     */
    fun getCurrentUserFlow(): Flow<User?> {
        return preferencesManager.getUserFlow()
    }

    /**
     * Get auth token
     */
    suspend fun getToken(): String? {
        return preferencesManager.getToken()
    }

    /**
     * Get auth token flow
     */
    fun getTokenFlow(): Flow<String?> {
        return preferencesManager.getTokenFlow()
    }
}
