/*
 * Polls a backend for new stock movements and posts one notification per company that has any.
 * startPeriodicCheck saves the token, role and company id in private SharedPreferences and
 * enqueues a one-time unique work request. doWork reads those values, choosing the companies to
 * watch by role, and queries each company's recent movements. It compares their creation times
 * with a per-company timestamp kept in the same preferences, then re-enqueues itself five seconds
 * later under the same unique name. The loop repeats until stopPeriodicCheck cancels the work and
 * wipes the preferences, or until a run finds no token.
 */
package com.fendalia.elmosaid.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fendalia.elmosaid.MainActivity
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.api.ApiConfig
import com.fendalia.elmosaid.data.models.UserRole
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MovementCheckWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "MovementCheckWorker"
        private const val CHANNEL_ID = "movement_notifications"
        /**
         * Added to the company id to form the notification id, so company 7 posts under 1008.
         */
        private const val BASE_NOTIFICATION_ID = 1001
        /**
         * One preferences file holds both the saved session values and the per-company last-check
         * times, so clearing it resets both.
         */
        private const val PREFS_NAME = "movement_worker_prefs"
        /**
         * Shared by startPeriodicCheck, stopPeriodicCheck and scheduleNextCheck; with REPLACE, at
         * most one request under this name is pending at a time.
         */
        const val WORK_NAME = "movement_check_work"

        // Keys for storing data in input
        private const val KEY_TOKEN = "token"
        /**
         * Input-data keys are kept apart from the preference keys below, although they carry the
         * same three values.
         */
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_USER_COMPANY_ID = "user_company_id"

        // Keys for storing last check time per company
        private const val KEY_LAST_CHECK_PREFIX = "last_check_company_"

        // Keys for SharedPreferences
        private const val KEY_SAVED_TOKEN = "saved_token"
        private const val KEY_SAVED_USER_ROLE = "saved_user_role"
        private const val KEY_SAVED_USER_COMPANY_ID = "saved_user_company_id"

        /**
         * Each non-null argument overwrites its saved value; a null argument keeps whatever was
         * saved before. Despite the name, this enqueues a single one-time request, and the
         * repetition comes from doWork calling scheduleNextCheck.
         */
        fun startPeriodicCheck(context: Context, token: String? = null, companyId: Int? = null, userRole: String? = null) {
            Log.d(TAG, "Starting periodic check with hasToken=${token != null}, role=$userRole, companyId=$companyId")

            // Save the data to SharedPreferences so worker can access it
            val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so the reads just below already see these values.
            if (token != null) sharedPrefs.edit().putString(KEY_SAVED_TOKEN, token).apply()
            if (userRole != null) sharedPrefs.edit().putString(KEY_SAVED_USER_ROLE, userRole).apply()
            if (companyId != null) sharedPrefs.edit().putInt(KEY_SAVED_USER_COMPANY_ID, companyId).apply()

            val finalToken = token ?: sharedPrefs.getString(KEY_SAVED_TOKEN, null)
            val finalRole = userRole ?: sharedPrefs.getString(KEY_SAVED_USER_ROLE, null)
            // -1 means no company id was ever saved; doWork treats any non-positive id as absent.
            val finalCompanyId = companyId ?: sharedPrefs.getInt(KEY_SAVED_USER_COMPANY_ID, -1)

            val inputData = Data.Builder()
                .putString(KEY_TOKEN, finalToken)
                .putString(KEY_USER_ROLE, finalRole)
                .putInt(KEY_USER_COMPANY_ID, finalCompanyId)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<MovementCheckWorker>()
                .setInitialDelay(5, TimeUnit.SECONDS)
                .setInputData(inputData)
                .build()

            // REPLACE drops any request already queued under WORK_NAME, so repeated calls restart
            // the chain instead of stacking parallel loops.
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        /**
         * If a run is already executing, it may still reschedule after the clear; that request
         * carries no token, and its run then returns without rescheduling, which ends the chain.
         */
        fun stopPeriodicCheck(context: Context) {
            Log.d(TAG, "Stopping periodic check...")
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)

            // Clear all saved data
            val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // This also removes every last_check_company_ key, so the next session treats every
            // company as a first check again.
            sharedPrefs.edit().clear().apply()
        }
    }

    /**
     * One entry per company with at least one new movement; all companies are checked before any
     * notification is posted.
     */
    data class CompanyMovementInfo(
        val companyId: Int,
        val companyName: String,
        val newMovementsCount: Int
    )

    /**
     * Runs on the IO dispatcher because the HTTP calls and preference reads below are blocking.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Worker started - checking movements...")

            // Get token and user role from input data, falling back to SharedPreferences
            val sharedPrefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val token = inputData.getString(KEY_TOKEN) ?: sharedPrefs.getString(KEY_SAVED_TOKEN, null)
            val userRole = inputData.getString(KEY_USER_ROLE) ?: sharedPrefs.getString(KEY_SAVED_USER_ROLE, null)
            // An input id of 0 or below falls back to the saved id, which may itself be -1.
            val userCompanyId = inputData.getInt(KEY_USER_COMPANY_ID, -1).takeIf { it > 0 }
                ?: sharedPrefs.getInt(KEY_SAVED_USER_COMPANY_ID, -1)

            // Returns success without calling scheduleNextCheck, so the polling chain stops here
            // until startPeriodicCheck is called again.
            if (token.isNullOrEmpty()) {
                Log.d(TAG, "No token found, user not logged in")
                return@withContext Result.success()
            }

            Log.d(TAG, "Token present, Role: $userRole, UserCompanyId: $userCompanyId")

            // A null role or any other role value takes the single-company branch.
            val isSuperAdmin = userRole == UserRole.SUPER_ADMIN.value

            // Get companies to monitor
            val companies = if (isSuperAdmin) {
                // Super admin monitors all companies except company 1
                val allCompanies = fetchCompanies(token)
                // If the company list cannot be fetched or parsed, this is empty and the run takes
                // the "no companies" path below.
                allCompanies.filter { it.first != 1 }
            } else if (userCompanyId > 0) {
                // Regular user monitors their own company
                val companyName = fetchCompanyName(token, userCompanyId)
                // A failed name lookup does not skip the company; it is labelled "Company N" with
                // its id.
                listOf(Pair(userCompanyId, companyName ?: "Company $userCompanyId"))
            } else {
                emptyList()
            }

            if (companies.isEmpty()) {
                Log.d(TAG, "No companies to check")
                // Rescheduling even with nothing to check keeps the loop alive through a
                // temporarily empty or failed company list.
                scheduleNextCheck()
                return@withContext Result.success()
            }

            Log.d(TAG, "Checking ${companies.size} companies (isSuperAdmin=$isSuperAdmin)")

            val companiesWithMovements = mutableListOf<CompanyMovementInfo>()

            for ((companyId, companyName) in companies) {
                // Get last check time for THIS SPECIFIC company
                val lastCheckKey = "$KEY_LAST_CHECK_PREFIX$companyId"
                // 0 means the company has never been checked, which checkMovementsForCompany
                // treats as baseline-only.
                val lastCheckTime = sharedPrefs.getLong(lastCheckKey, 0)
                Log.d(TAG, "Checking company $companyId ($companyName), last check: $lastCheckTime")

                val result = checkMovementsForCompany(token, companyId, lastCheckTime)
                // A null result (network error, non-200, success=false or bad JSON) leaves the
                // stored timestamp untouched, so the next run compares against the same baseline.
                if (result != null) {
                    val (newMovementsCount, latestTime) = result

                    // Save latest check time for this company
                    if (latestTime > 0) {
                        // The timestamp is saved before any notification is posted, so an
                        // exception while notifying does not make these movements count as new
                        // again.
                        sharedPrefs.edit().putLong(lastCheckKey, latestTime).apply()
                    }

                    if (newMovementsCount > 0) {
                        companiesWithMovements.add(
                            CompanyMovementInfo(companyId, companyName, newMovementsCount)
                        )
                        Log.d(TAG, "Company $companyName has $newMovementsCount new movements")
                    }
                }
            }

            // Show notification for each company with new movements
            for (info in companiesWithMovements) {
                showNotification(info.companyId, info.companyName, info.newMovementsCount)
            }

            // Schedule next check
            scheduleNextCheck()

            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Error checking movements", e)
            // Even on error, schedule next check
            scheduleNextCheck()
            // The next run has already been enqueued above before the exception is reported to
            // WorkManager as retry.
            Result.retry()
        }
    }

    /**
     * Expects a body shaped like {"success": true, "data": [{"id": …, "name": …}, …]}; any missing
     * field, parse failure or network failure yields an empty list.
     */
    private fun fetchCompanies(token: String): List<Pair<Int, String>> {
        val urlString = "${ApiConfig.baseUrl}companies.php?token=$token"
        val response = fetchUrl(urlString) ?: return emptyList()

        return try {
            val json = JSONObject(response)
            if (json.getBoolean("success")) {
                val data = json.getJSONArray("data")
                (0 until data.length()).map { i ->
                    val obj = data.getJSONObject(i)
                    Pair(obj.getInt("id"), obj.getString("name"))
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing companies", e)
            emptyList()
        }
    }

    /**
     * optJSONObject gives null when "data" is absent or not an object, so the result is then null
     * rather than an exception.
     */
    private fun fetchCompanyName(token: String, companyId: Int): String? {
        val urlString = "${ApiConfig.baseUrl}companies.php?id=$companyId&token=$token"
        val response = fetchUrl(urlString) ?: return null

        return try {
            val json = JSONObject(response)
            if (json.getBoolean("success")) {
                json.optJSONObject("data")?.getString("name")
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching company name", e)
            null
        }
    }

    /**
     * Returns the number of new movements and the newest creation time seen, or null on any
     * failure. Only the up to ten movements the request returns are examined. Example: with
     * lastCheckTime 1000 and movement times 900, 1500 and 2000, it returns (2, 2000).
     */
    private fun checkMovementsForCompany(token: String, companyId: Int, lastCheckTime: Long): Pair<Int, Long>? {
        val urlString = "${ApiConfig.baseUrl}movements.php?company_id=$companyId&token=$token&limit=10"
        val response = fetchUrl(urlString) ?: return null

        return try {
            val json = JSONObject(response)
            if (!json.getBoolean("success")) return null

            val data = json.getJSONArray("data")
            var latestTime = lastCheckTime
            var newCount = 0

            for (i in 0 until data.length()) {
                val movement = data.getJSONObject(i)
                val createdAt = movement.getString("created_at")
                // An unparseable date becomes 0, so that movement is never counted and never
                // raises latestTime.
                val movementTime = parseDateTime(createdAt)

                // Track the latest movement time
                if (movementTime > latestTime) {
                    latestTime = movementTime
                }

                // Only count movements newer than last check time
                // Skip if this is the first check (lastCheckTime = 0)
                if (lastCheckTime > 0 && movementTime > lastCheckTime) {
                    newCount++
                    Log.d(TAG, "New movement found in company $companyId: ${movement.getInt("id")}")
                }
            }

            // The first check (no previous check time) only sets the baseline; with no movements
            // yet, the baseline is the start of time, so the company's first movements count as new
            if (lastCheckTime == 0L) {
                Log.d(TAG, "First check for company $companyId - setting baseline")
                // 1 rather than 0 because doWork only saves positive times; saving 0 would leave
                // the company in first-check mode on every run.
                if (latestTime == 0L) latestTime = 1L
            }

            Pair(newCount, latestTime)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking movements for company $companyId", e)
            null
        }
    }

    /**
     * Issues a GET with 30-second connect and read timeouts. It returns the body only for HTTP
     * 200, and returns null for any other status or exception. Lines are joined without
     * separators, which does not change a JSON body.
     */
    private fun fetchUrl(urlString: String): String? {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 30000
            connection.readTimeout = 30000

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val response = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    response.append(line)
                }
                reader.close()
                connection.disconnect()
                response.toString()
            } else {
                Log.e(TAG, "HTTP error: $responseCode")
                connection.disconnect()
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Network error", e)
            connection?.disconnect()
            null
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds, or 0 on failure. A new SimpleDateFormat is built per call because the class
     * keeps mutable parsing state.
     */
    private fun parseDateTime(dateString: String): Long {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date: Date? = format.parse(dateString)
            date?.time ?: 0
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing date: $dateString", e)
            0
        }
    }

    /**
     * Builds the next request's input from the saved preferences rather than this run's inputData,
     * so values saved by a later startPeriodicCheck are carried forward.
     */
    private fun scheduleNextCheck() {
        val sharedPrefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val token = sharedPrefs.getString(KEY_SAVED_TOKEN, null)
        val userRole = sharedPrefs.getString(KEY_SAVED_USER_ROLE, null)
        val userCompanyId = sharedPrefs.getInt(KEY_SAVED_USER_COMPANY_ID, -1)

        val inputData = Data.Builder()
            .putString(KEY_TOKEN, token)
            .putString(KEY_USER_ROLE, userRole)
            .putInt(KEY_USER_COMPANY_ID, userCompanyId)
            .build()

        val workRequest = OneTimeWorkRequestBuilder<MovementCheckWorker>()
            .setInitialDelay(5, TimeUnit.SECONDS)
            .setInputData(inputData)
            .build()

        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
        Log.d(TAG, "Next check scheduled in 5 seconds")
    }

    private fun showNotification(companyId: Int, companyName: String, newMovementsCount: Int) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // Create notification channel for Android O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run before every notification.
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Mouvements de Stock",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Notifications pour les nouveaux mouvements de stock"
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Create intent to open the app
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing MainActivity forward instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Pass company info for navigation
            putExtra("navigate_to", "movements")
            putExtra("company_id", companyId)
            putExtra("company_name", companyName)
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same request
        // code, and FLAG_IMMUTABLE satisfies the mutability flag newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            companyId, // Use companyId as requestCode for unique PendingIntent per company
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val title = "$companyName - Nouveaux mouvements"
        // Builds the French count phrase, plural only above 1: a count of 1 gives "1 nouveau
        // mouvement détecté", and 3 gives "3 nouveaux mouvements détectés".
        val text = "$newMovementsCount nouveau${if (newMovementsCount > 1) "x" else ""} mouvement${if (newMovementsCount > 1) "s" else ""} détecté${if (newMovementsCount > 1) "s" else ""}"

        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // Each company gets its own notification ID so they don't overwrite each other
        notificationManager.notify(BASE_NOTIFICATION_ID + companyId, notification)
        Log.d(TAG, "Notification shown for company $companyName ($companyId)")
    }
}
