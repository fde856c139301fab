/*
 * Checks the background movement check against the backend replacement. When another user records
 * stock in, the worker posts a notification naming the company and the number of new movements.
 * Tapping the notification opens the movements tab for that company, and losing the stored login
 * cancels the unique work and empties the worker's preferences. ShadowLooper advances the clock so
 * enqueued checks come due. A positive last_check_company_N value shows that company N has been
 * checked.
 */
package com.fendalia.elmosaid

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.worker.MovementCheckWorker
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MovementCheckTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<ElMosaidApplication>()
    /**
     * The worker's own bookkeeping store; the test reads its timestamps and saved company, and
     * expects it empty after logout.
     */
    private val workerPrefs get() = app.getSharedPreferences("movement_worker_prefs", Context.MODE_PRIVATE)
    /**
     * Robolectric's shadow keeps every notification posted so far, so the test can read titles,
     * texts and content intents.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** WorkManager's instance is a static that outlives one test's application in this JVM. */
    @Before
    fun workManagerOfThisApplication() = WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))

    /** Lets the clock run so the enqueued checks come due, until [done]. */
    private fun runChecksUntil(done: () -> Boolean) =
        compose.waitUntil(WAIT_MS) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); done() }

    /**
     * Calls the server directly, not through the proxy; a reply status of 400 or above makes
     * inputStream throw, failing the test.
     */
    private fun post(path: String, body: String): JSONObject {
        val c = URL(backend.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Another user records stock in at the backend replacement. */
    private fun stockInAs(user: String, password: String, vararg movements: String) {
        // The other user gets a token of its own, so the app's stored session is untouched.
        val token = post("login.php", """{"username":"$user","password":"$password"}""").getString("token")
        movements.forEach { assertTrue(post("movements.php?token=$token", it).getBoolean("success")) }
    }

    @Test
    fun superAdminIsNotifiedOfAnotherCompanyAndTheTapOpensItsMovements() {
        compose.logIn("admin", "admin123")
        compose.waitFor("Tableau de bord")
        // Waiting for a first check of company 3 while company 2 is selected shows that the super
        // admin's check covers other companies too.
        runChecksUntil { workerPrefs.getLong("last_check_company_3", 0) > 0 }
        // That first check finds nothing new to report.
        assertTrue(notifications().isEmpty())

        // A single movement at a company 3 location gives the singular text with a count of 1.
        stockInAs("magasinier", "stock123", """{"article_id":6,"location_id":8,"type":"IN","quantity":10}""")
        runChecksUntil { notifications().isNotEmpty() }
        val notification = notifications().single()
        assertEquals("Rif Électricité - Nouveaux mouvements", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("1 nouveau mouvement détecté", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The app is moved to another tab first, so the tap's effect on the selected tab can be
        // seen.
        compose.onNodeWithContentDescription(MAIN_TABS[1]).performClick()
        compose.waitUntil(WAIT_MS) { compose.onAllNodesWithText("Tableau de bord").fetchSemanticsNodes().isEmpty() }
        // The saved intent of the PendingIntent is delivered through onNewIntent, as when the
        // activity is already running.
        val tap = shadowOf(notification.contentIntent).savedIntent
        compose.activityRule.scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, tap) }
        compose.waitFor("Tableau de bord")
        compose.waitUntil(WAIT_MS) { compose.onAllNodesWithText("Mouvements").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(MAIN_TABS[2]).assertIsSelected()
        // The tap also switches the selected company to 3, and the worker's saved company follows.
        compose.waitUntil(WAIT_MS) { runBlocking { PreferencesManager(app).getSelectedCompanyId() } == 3 }
        assertEquals(3, workerPrefs.getInt("saved_user_company_id", -1))
    }

    @Test
    fun userIsNotifiedOfNewMovementsOfItsCompanyAndLogoutStopsTheCheck() {
        // Logged in before the app starts again: the check starts from the stored login.
        runBlocking { compose.activity.authRepository.login("manager", "manager123") }
        // Recreating the activity makes it start from the login stored just above, as after a
        // restart.
        compose.activityRule.scenario.recreate()
        compose.waitFor("Tableau de bord")
        runChecksUntil { workerPrefs.getLong("last_check_company_2", 0) > 0 }

        // The same movement posted twice gives the plural text with a count of 2.
        val zoneA = """{"article_id":1,"location_id":2,"company_id":2,"type":"IN","quantity":4}"""
        stockInAs("admin", "admin123", zoneA, zoneA)
        runChecksUntil { notifications().isNotEmpty() }
        val notification = notifications().single()
        assertEquals("Atlas Matériaux - Nouveaux mouvements", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("2 nouveaux mouvements détectés", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The tap starting the activity anew (extras read in onCreate).
        compose.activity.intent.putExtras(shadowOf(notification.contentIntent).savedIntent)
        // After recreation, onCreate reads the notification's extras from the activity's intent.
        compose.activityRule.scenario.recreate()
        compose.waitUntil(WAIT_MS) { compose.onAllNodesWithText("Mouvements").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(MAIN_TABS[2]).assertIsSelected()

        // Logged out: the app finds no stored login and stops the check.
        runBlocking { PreferencesManager(app).clearAll() }
        compose.activityRule.scenario.recreate()
        compose.waitFor("Se connecter")
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork(MovementCheckWorker.WORK_NAME).get() }
        // Waiting until no run is still enqueued or running, then expecting at least one cancelled
        // run, shows that the check was stopped and did not just finish.
        runChecksUntil { work().none { !it.state.isFinished } }
        assertTrue(work().any { it.state == WorkInfo.State.CANCELLED })
        assertTrue(workerPrefs.all.isEmpty())
    }
}
