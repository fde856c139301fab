package com.fendalia.elmosaid.data.api

import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp Interceptor that automatically adds the authentication token
 * to all API requests as a query parameter.
 */
class AuthInterceptor @Inject constructor(
    private val tokenProvider: TokenProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url

        // Don't add token to login endpoint
        if (originalUrl.encodedPath.contains("login.php")) {
            return chain.proceed(originalRequest)
        }

        // Get the token synchronously (blocking call for interceptor)
        val token = runBlocking {
            tokenProvider.getToken()
        }

        if (token.isNullOrEmpty()) {
            return chain.proceed(originalRequest)
        }

        // Check if token is already in the URL
        if (originalUrl.queryParameter("token") != null) {
            return chain.proceed(originalRequest)
        }

        // Add token as query parameter
        val newUrl = originalUrl.newBuilder()
            .addQueryParameter("token", token)
            .build()

        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }
}
