/*
 * Resolves the base URL on every read, so setting the system property takes effect at the next
 * access with no restart.
 */
package com.fendalia.elmosaid.data.api

/**
 * The backend's base URL, read by NetworkModule and MovementCheckWorker. The system property
 * "elmosaid.api.url" points runs and tests at another server.
 */
object ApiConfig {
    private const val DEFAULT_BASE_URL = "https://inventory.example/api/"

    val baseUrl: String
        get() = System.getProperty("elmosaid.api.url") ?: DEFAULT_BASE_URL
}
