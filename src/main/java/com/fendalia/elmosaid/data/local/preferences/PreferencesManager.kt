/*
 * Persists the app's session and settings in one Preferences DataStore file and reads them back in
 * two ways: suspend getters take the first snapshot, and Flow getters map every new snapshot.
 * Writes go through edit, which applies a group of keys in one transaction, so related values such
 * as the token and its expiry are stored together. The token is returned only while its stored
 * expiry is later than the current clock, and getToken serves as this class's TokenProvider
 * implementation. Each clear method removes only its own keys, except clearAll, which empties the
 * whole file.
 */
package com.fendalia.elmosaid.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.fendalia.elmosaid.data.api.TokenProvider
import com.fendalia.elmosaid.data.models.User
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// One preferences file for the app, created on first use.
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "elmosaid_preferences")

/**
 * PreferencesManager handles all app preferences using DataStore
 * This is the Jetpack DataStore replacement for SharedPreferences
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) : TokenProvider {

    // Taken from the application context, so every read and write through this singleton goes to
    // the same file.
    private val dataStore: DataStore<Preferences> = context.dataStore

    // Reads look entries up by these string names, so renaming a key leaves values already on disk
    // unreachable under the new name.
    private object PreferencesKeys {
        val AUTH_TOKEN = stringPreferencesKey("auth_token")
        val TOKEN_EXPIRY = longPreferencesKey("token_expiry")
        val USER_ID = intPreferencesKey("user_id")
        val USER_NAME = stringPreferencesKey("user_name")
        val USER_EMAIL = stringPreferencesKey("user_email")
        val USER_ROLE = stringPreferencesKey("user_role")
        val USER_COMPANY_ID = intPreferencesKey("user_company_id")
        val SELECTED_COMPANY_ID = intPreferencesKey("selected_company_id")
        val REFRESH_INTERVAL = longPreferencesKey("refresh_interval")
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val LANGUAGE = stringPreferencesKey("language")
        val LAST_MOVEMENT_CHECK = longPreferencesKey("last_movement_check")
    }

    /**
     * Save authentication token
     */
    suspend fun saveToken(token: String, expiresIn: Int) {
        // expiresIn is in seconds, and the 1000L literal makes the multiplication Long so large
        // values cannot overflow Int. For example, 3600 at time T stores T + 3,600,000 ms.
        val expiryTime = System.currentTimeMillis() + (expiresIn * 1000L)
        // Token and expiry are written in one edit, so no reader sees a new token paired with an
        // old expiry.
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.AUTH_TOKEN] = token
            preferences[PreferencesKeys.TOKEN_EXPIRY] = expiryTime
        }
    }

    /**
     * Get authentication token
     */
    override suspend fun getToken(): String? {
        val preferences = dataStore.data.first()
        val token = preferences[PreferencesKeys.AUTH_TOKEN]
        // A missing expiry becomes 0, which is always in the past, so a token stored without an
        // expiry counts as expired.
        val expiry = preferences[PreferencesKeys.TOKEN_EXPIRY] ?: 0L

        // Check if token is expired
        return if (System.currentTimeMillis() < expiry) {
            token
        } else {
            // An expired token is not removed here, so it stays in storage until clearToken or
            // clearAll runs.
            null
        }
    }

    /**
     * Get authentication token as Flow
     */
    fun getTokenFlow(): Flow<String?> {
        // Expiry is checked only when DataStore emits a new snapshot. If nothing else changes, the
        // flow keeps its last value after the token expires instead of switching to null.
        return dataStore.data.map { preferences ->
            val token = preferences[PreferencesKeys.AUTH_TOKEN]
            val expiry = preferences[PreferencesKeys.TOKEN_EXPIRY] ?: 0L

            if (System.currentTimeMillis() < expiry) token else null
        }
    }

    /**
     * Clear authentication token
     */
    suspend fun clearToken() {
        dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.AUTH_TOKEN)
            preferences.remove(PreferencesKeys.TOKEN_EXPIRY)
        }
    }

    /**
     * Save user information
     */
    suspend fun saveUser(user: User) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.USER_ID] = user.id
            preferences[PreferencesKeys.USER_NAME] = user.username
            preferences[PreferencesKeys.USER_EMAIL] = user.email
            preferences[PreferencesKeys.USER_ROLE] = user.role
            // A null companyId writes nothing, so any company ID already stored under that key is
            // kept.
            user.companyId?.let {
                preferences[PreferencesKeys.USER_COMPANY_ID] = it
            }
        }
    }

    /**
     * Get user information
     */
    suspend fun getUser(): User? {
        val preferences = dataStore.data.first()
        // A User is rebuilt only when id, name, email and role are all present. Any one of them
        // missing makes the result null, while companyId may be absent.
        val id = preferences[PreferencesKeys.USER_ID] ?: return null

        return User(
            id = id,
            username = preferences[PreferencesKeys.USER_NAME] ?: return null,
            email = preferences[PreferencesKeys.USER_EMAIL] ?: return null,
            role = preferences[PreferencesKeys.USER_ROLE] ?: return null,
            companyId = preferences[PreferencesKeys.USER_COMPANY_ID]
        )
    }

    /**
     * Get user information as Flow
     */
    fun getUserFlow(): Flow<User?> {
        // Follows the same rule as getUser, where return@map yields null for that snapshot only
        // and the flow keeps running.
        return dataStore.data.map { preferences ->
            val id = preferences[PreferencesKeys.USER_ID] ?: return@map null

            User(
                id = id,
                username = preferences[PreferencesKeys.USER_NAME] ?: return@map null,
                email = preferences[PreferencesKeys.USER_EMAIL] ?: return@map null,
                role = preferences[PreferencesKeys.USER_ROLE] ?: return@map null,
                companyId = preferences[PreferencesKeys.USER_COMPANY_ID]
            )
        }
    }

    /**
     * Clear user information
     */
    suspend fun clearUser() {
        // Removes all five keys that saveUser can write. The selected company ID is stored
        // separately and is kept.
        dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.USER_ID)
            preferences.remove(PreferencesKeys.USER_NAME)
            preferences.remove(PreferencesKeys.USER_EMAIL)
            preferences.remove(PreferencesKeys.USER_ROLE)
            preferences.remove(PreferencesKeys.USER_COMPANY_ID)
        }
    }

    /**
     * Save selected company ID
     */
    suspend fun saveSelectedCompanyId(companyId: Int) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.SELECTED_COMPANY_ID] = companyId
        }
    }

    /**
     * Get selected company ID
     */
    suspend fun getSelectedCompanyId(): Int? {
        val preferences = dataStore.data.first()
        // Returns null if no ID was ever saved or after clearSelectedCompanyId.
        return preferences[PreferencesKeys.SELECTED_COMPANY_ID]
    }

    /**
     * Get selected company ID as Flow
     */
    fun getSelectedCompanyIdFlow(): Flow<Int?> {
        return dataStore.data.map { preferences ->
            preferences[PreferencesKeys.SELECTED_COMPANY_ID]
        }
    }

    /**
     * Clear selected company ID
     */
    suspend fun clearSelectedCompanyId() {
        dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.SELECTED_COMPANY_ID)
        }
    }

    /**
     * Save refresh interval in milliseconds
     */
    suspend fun saveRefreshInterval(interval: Long) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.REFRESH_INTERVAL] = interval
        }
    }

    /**
     * Get refresh interval in milliseconds
     */
    suspend fun getRefreshInterval(): Long {
        val preferences = dataStore.data.first()
        // Defaults to 60000 ms when unset. The Flow version uses the same literal, so both must be
        // changed together.
        return preferences[PreferencesKeys.REFRESH_INTERVAL] ?: 60000L // Default 60 seconds
    }

    /**
     * Get refresh interval as Flow
     */
    fun getRefreshIntervalFlow(): Flow<Long> {
        return dataStore.data.map { preferences ->
            preferences[PreferencesKeys.REFRESH_INTERVAL] ?: 60000L
        }
    }

    /**
     * Save theme mode
     */
    suspend fun saveThemeMode(mode: String) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.THEME_MODE] = mode
        }
    }

    /**
     * Get theme mode
     */
    suspend fun getThemeMode(): String {
        val preferences = dataStore.data.first()
        // Returns "auto" until a theme mode has been saved.
        return preferences[PreferencesKeys.THEME_MODE] ?: "auto"
    }

    /**
     * Save language preference
     */
    suspend fun saveLanguage(language: String) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.LANGUAGE] = language
        }
    }

    /**
     * Get language preference
     */
    suspend fun getLanguage(): String {
        val preferences = dataStore.data.first()
        // Returns "fr" until a language has been saved.
        return preferences[PreferencesKeys.LANGUAGE] ?: "fr"
    }

    /**
     * Save last movement check timestamp
     */
    suspend fun saveLastMovementCheckTime(timestamp: Long) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.LAST_MOVEMENT_CHECK] = timestamp
        }
    }

    /**
     * Get last movement check timestamp
     */
    suspend fun getLastMovementCheckTime(): Long {
        val preferences = dataStore.data.first()
        // Returns 0 when no check has been recorded, so any real timestamp compares as later.
        return preferences[PreferencesKeys.LAST_MOVEMENT_CHECK] ?: 0L
    }

    /**
     * Clear all preferences
     */
    suspend fun clearAll() {
        // Removes every key, including the theme, language and refresh interval, so those getters
        // fall back to their defaults.
        dataStore.edit { it.clear() }
    }
}
