/*
 * Drives the movements tab as the manager of company 2 and checks the screen against the server.
 * It covers newest-first order, the in filter, and the latest filter or location winning over a
 * slower earlier request. It also covers a refused stock out and a stock in that raises the
 * location's quantity. Shared helpers log in, pick items from dialog lists, and read stock and
 * movements from the server with the app's stored token.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Logs in as the manager (company 2, seed) and opens a bottom tab. */
fun ComposeTestRule.openTab(tab: String) {
    // Logs in from the login screen, so each test calls it once and at its start.
    logIn("manager", "manager123")
    waitForDescription(tab)
    onNodeWithContentDescription(tab).performClick()
}

/** Opens the form field labelled [field] and taps [item] in the dialog it opens. */
fun ComposeTestRule.pick(field: String, item: String) {
    onNode(hasText(field) and hasClickAction()).performClick()
    // Only a scrollable list inside a dialog matches, so the form behind the dialog is not
    // scrolled.
    val list = hasScrollToIndexAction() and hasAnyAncestor(isDialog())
    waitUntil(WAIT_MS) { onAllNodes(list).fetchSemanticsNodes().isNotEmpty() }
    // The item may be beyond the visible rows, so the list is scrolled to it before the tap.
    onNode(list).performScrollToNode(hasText(item))
    // The match is limited to the dialog so a form field already showing the same text is not
    // tapped.
    onNode(hasText(item) and hasAnyAncestor(isDialog())).performClick()
}

fun ComposeTestRule.typeQuantity(value: String) =
    onNode(hasSetTextAction() and hasText("Quantité")).performTextInput(value)

fun ComposeTestRule.gone(text: String) =
    waitUntil(WAIT_MS) { onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

/** Reads the backend replacement over HTTP with the app's stored token. */
fun BackendRule.backendGet(path: String): JsonObject {
    val token = runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).getToken() }
    // path must already carry a query, since the token is appended with &.
    return JsonParser.parseString(URL("${server.baseUrl()}$path&token=$token").readText()).asJsonObject
}

/**
 * Reads the quantity of the first row of data for that article and location.
 */
fun BackendRule.stockAt(articleId: Int, locationId: Int): Double =
    backendGet("stock.php?company_id=2&article_id=$articleId&location_id=$locationId")
        .getAsJsonArray("data")[0].asJsonObject["quantity"].asDouble

fun BackendRule.movementCount(): Int = backendGet("movements.php?company_id=2").getAsJsonArray("data").size()

@RunWith(RobolectricTestRunner::class)
// A taller screen shows more rows; a changed width made Robolectric never idle with a text field in a dialog.
@Config(qualifiers = "h800dp")
class MovementsScreenTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** Opens the stock in or stock out form from the movements tab's menu. */
    private fun openForm(kind: String) {
        // openTab also logs in, so openForm starts a test and cannot follow another login.
        compose.openTab("حركاتي")
        compose.waitForDescription("Nouveau mouvement")
        compose.onNodeWithContentDescription("Nouveau mouvement").performClick()
        compose.onNodeWithText(kind).performClick()
    }

    // A smaller top means higher on the screen, which is how row order is compared.
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listIsNewestFirstAndTheInFilterKeepsOnlyEntries() {
        compose.openTab("حركاتي")
        compose.waitFor("2025-06-02 16:40:00")
        // Newer rows are placed above older ones.
        assertTrue(top("2025-06-03 10:15:00") < top("2025-06-02 16:40:00"))

        // The filter chip is found by its text together with a click action, because movement rows
        // carry the same type words.
        compose.onNode(hasText("Entrée") and hasClickAction()).performClick()
        // The filter has taken effect once an outgoing row is gone and an older incoming row has
        // appeared.
        compose.waitUntil(WAIT_MS) {
            compose.onAllNodes(hasText("2025-06-02 16:40:00")).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodes(hasText("2025-05-20 15:00:00")).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue(top("2025-06-03 10:15:00") < top("2025-05-20 15:00:00"))
        listOf("Sortie", "Transfert").forEach {
            // After filtering, only the chips carry these words; no outgoing or transfer row is
            // left.
            assertEquals(0, compose.onAllNodes(hasText(it) and !hasClickAction()).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun theLastFilterChosenWinsOverASlowerEarlierOne() {
        compose.openTab("حركاتي")
        compose.waitFor("2025-06-02 16:40:00")
        // Holds the incoming filter's request so the outgoing filter, chosen later, is answered
        // first.
        backend.proxy.slow = { "type=IN" in it }
        compose.onNode(hasText("Entrée") and hasClickAction()).performClick()
        compose.waitForHeld(backend.proxy)
        compose.onNode(hasText("Sortie") and hasClickAction()).performClick()
        compose.waitFor("2025-05-30 14:00:00")
        // The older incoming row must not come back when the held reply for the incoming filter
        // arrives.
        compose.staysWithout("2025-05-20 15:00:00", backend.proxy)
    }

    @Test
    fun stockOutAboveTheAvailableQuantityIsRefused() {
        openForm("Sortie de stock")
        compose.pick("Article", "Peinture blanche 20 L")
        compose.pick("Emplacement", "Entrepôt Casablanca → Zone A")
        // 5 is the stock of article 3 at location 2, which stockAt reads below.
        compose.waitFor("Disponible : 5")
        compose.typeQuantity("6")
        compose.onNodeWithText("Enregistrer la sortie").performClick()
        // The refusal message gives the available quantity as a Double, so 5 shows as 5.0.
        compose.waitFor("Quantité insuffisante (disponible: 5.0)")
        // Neither the stock nor the seed's 8 movements change after the refusal.
        assertEquals(5.0, backend.stockAt(3, 2), 0.0)
        assertEquals(8, backend.movementCount())
    }

    @Test
    fun theAvailableQuantityFollowsTheLastLocationPicked() {
        openForm("Sortie de stock")
        compose.pick("Article", "Peinture blanche 20 L")
        // The trailing & keeps the match to location_id=2 and excludes, for example,
        // location_id=20.
        backend.proxy.slow = { "article_id=3&location_id=2&" in it }
        compose.pick("Emplacement", "Entrepôt Casablanca → Zone A")
        compose.waitForHeld(backend.proxy)
        compose.pick("Emplacement", "Magasin Rabat")
        // Article 3 has 30 at the second location, which replaces the held 5.
        compose.waitFor("Disponible : 30")
        compose.staysWithout("Disponible : 5", backend.proxy)
    }

    @Test
    fun stockInAddsToTheLocationAndReturnsToTheList() {
        openForm("Entrée de stock")
        compose.pick("Article", "Ciment CPJ 45")
        compose.pick("Emplacement", "Magasin Rabat")
        // Article 1 starts at 8 at location 5, so adding 7 gives the 15 checked below.
        compose.waitFor("Disponible : 8")
        compose.typeQuantity("7")
        compose.onNodeWithText("Enregistrer l'entrée").performClick()
        compose.gone("Enregistrer l'entrée")
        compose.waitForDescription("Nouveau mouvement")
        assertEquals(15.0, backend.stockAt(1, 5), 0.0)
        // With limit=1 the server returns one row, the newest, which must be the entry just saved.
        val newest = backend.backendGet("movements.php?company_id=2&limit=1").getAsJsonArray("data")[0].asJsonObject
        assertEquals("IN", newest["type"].asString)
        assertEquals(5, newest["location_id"].asInt)

        compose.onNodeWithContentDescription("Actualiser").performClick()
        // After a refresh, the new row shows its quantity with a plus sign and two decimals.
        compose.waitFor("+7.00")
    }
}
