package com.fendalia.elmosaid.data.api

/**
 * Interface for providing the authentication token.
 */
interface TokenProvider {
    /**
     * Null or empty makes AuthInterceptor send the request without a token.
     */
    suspend fun getToken(): String?
}
