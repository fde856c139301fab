/*
 * Checks the dashboard's figures against the seed. A manager sees his own company, and a super
 * admin switches company and sees the new figures. A switch during a held load keeps the newer
 * figures, and a load that fails while the backend is down shows an error until retry succeeds.
 * Stat values are matched only beside their card title.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun prefs() = PreferencesManager(ApplicationProvider.getApplicationContext())

    /** Waits for the stat card titled [title] to show [value]. */
    private fun waitForStat(title: String, value: String) = compose.waitUntil(WAIT_MS) {
        // Requiring a sibling with the title keeps a number such as 5 from matching the same
        // number on another card.
        compose.onAllNodes(hasText(value) and hasAnySibling(hasText(title))).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Opens the company picker, checks that it lists no Administration entry, and taps the company
     * by name.
     */
    private fun switchTo(company: String) {
        compose.onNodeWithContentDescription("Changer de société").performClick()
        compose.waitFor(company)
        compose.onAllNodesWithText("Administration").assertCountEquals(0)
        compose.onNodeWithText(company).performClick()
    }

    @Test
    fun managerSeesTheTotalsOfHisCompany() {
        compose.logIn("manager", "manager123")
        compose.waitFor("Atlas Matériaux")
        // Company 2: 5 articles, 408 in stock, 8 and 5 below 10, one row at 0.
        waitForStat("Articles", "5")
        waitForStat("Stock total", "408")
        // The lower stat cards are off the first screen, so the list is scrolled before their
        // values are looked up.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Rupture de stock"))
        // Low stock is 2 although three rows are under 10, so the row at 0 counts only as out of
        // stock.
        waitForStat("Stock faible", "2")
        waitForStat("Rupture de stock", "1")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ciment CPJ 45"))
        compose.onNodeWithText("Ciment CPJ 45").assertIsDisplayed()
        // Without rights over other companies, the manager gets no company switch button.
        compose.onAllNodesWithContentDescription("Changer de société").assertCountEquals(0)
    }

    @Test
    fun superAdminSwitchesCompanyAndSeesItsFigures() {
        compose.logIn("admin", "admin123")
        waitForStat("Stock total", "408")
        switchTo("Rif Électricité")
        waitForStat("Stock total", "503")
        waitForStat("Articles", "3")
        compose.onNodeWithText("Rif Électricité").assertIsDisplayed()
        runBlocking { assertEquals(3, prefs().getSelectedCompanyId()) }
    }

    @Test
    fun aSwitchDuringASlowLoadKeepsTheNewCompanysFigures() {
        // Only company 2's article load is held, so company 3's load, started later, is answered
        // first.
        backend.proxy.slow = { "articles.php" in it && "company_id=2" in it }
        compose.logIn("admin", "admin123")
        compose.waitForDescription("Changer de société")
        compose.waitForHeld(backend.proxy)
        switchTo("Rif Électricité")
        waitForStat("Stock total", "503")
        // 408 is company 2's total and must not return when the held reply arrives.
        compose.staysWithout("408", backend.proxy)
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryReloads() {
        compose.logIn("admin", "admin123")
        waitForStat("Stock total", "408")
        val port = backend.server.port()
        backend.server.stop()
        // Company 4 has nothing cached, so its load fails while the backend is down.
        switchTo("Sahara Outillage")
        compose.waitFor("Failed to fetch data")
        // Assigning the new server to the rule lets the proxy's port lambda and after() reach it.
        backend.server = BackendServer.start(port, Path.of("stubs/seed.json"))
        // The restarted backend has no sessions: store a fresh token, as a new login would.
        runBlocking { prefs().saveToken(token(), 86400) }
        compose.onNodeWithText("Réessayer").performClick()
        // Company 4's seeded total is 0, so seeing it shows that the retry loaded its figures.
        waitForStat("Stock total", "0")
        compose.onAllNodesWithText("Failed to fetch data").assertCountEquals(0)
    }

    /**
     * Logs in straight at the server, not through the proxy, and returns the token field of the
     * JSON reply.
     */
    private fun token(): String {
        val c = URL(backend.server.baseUrl() + "login.php").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("""{"username":"admin","password":"admin123"}""".toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject["token"].asString
    }
}
