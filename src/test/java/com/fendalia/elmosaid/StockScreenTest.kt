/*
 * Checks the stock tab of MainActivity against the backend: search, the low-stock filter, choosing
 * and clearing a location, and a refresh that races a location choice. openStockTab logs in as the
 * manager, opens the tab at MAIN_TABS[1] and waits until company 2's full stock is shown, so every
 * test starts from that state. count and waitCount read how many nodes carry an exact text. A wait
 * for a count therefore also covers text that must vanish, with n = 0.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A tall screen, so that the lazy stock list composes all its rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class StockScreenTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * fetchSemanticsNodes returns an empty list instead of failing when nothing matches, so a
     * count of 0 is a valid answer.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun waitCount(text: String, n: Int) = compose.waitUntil(WAIT_MS) { count(text) == n }

    private fun openStockTab() {
        compose.logIn("manager", "manager123")
        compose.waitForDescription(MAIN_TABS[1])
        compose.onNodeWithContentDescription(MAIN_TABS[1]).performClick()
        // Company 2's seed stock: Carrelage, Ciment x2, Fer x2, Peinture x2.
        waitCount("Ciment CPJ 45", 2)
        compose.onAllNodesWithText("Peinture blanche 20 L").assertCountEquals(2)
        compose.onNodeWithText("Carrelage 60x60").assertExists()
    }

    @Test
    fun searchAndLowFilterNarrowTheCompanyStock() {
        openStockTab()
        compose.onNode(hasSetTextAction() and hasText("Rechercher")).performTextInput("ciment")
        // Waiting for Carrelage to vanish confirms the search took effect before the other counts
        // are read. Both Ciment rows remain because the match is on the article, whatever its
        // location.
        waitCount("Carrelage 60x60", 0)
        compose.onAllNodesWithText("Ciment CPJ 45").assertCountEquals(2)
        compose.onAllNodesWithText("Peinture blanche 20 L").assertCountEquals(0)

        // Of the two Ciment rows, 120 at Zone A is above the low-stock limit and 8 at Magasin
        // Rabat is not. One row stays, showing that location and the quantity 8.
        compose.onNode(hasText("Stock faible") and hasClickAction()).performClick()
        waitCount("Ciment CPJ 45", 1)
        compose.onNodeWithText("Magasin Rabat").assertExists()
        compose.onNodeWithText("8").assertExists()
    }

    @Test
    fun choosingALocationReloadsItsStockAndClearingRestoresAll() {
        openStockTab()
        compose.onNodeWithText("Tous les emplacements").performClick()
        // Stock rows also show location names, so hasClickAction narrows the match to the picker's
        // entry.
        compose.onNode(hasText("Magasin Rabat") and hasClickAction()).performClick()
        // Magasin Rabat holds Ciment (8) and Peinture (30).
        waitCount("Ciment CPJ 45", 1)
        compose.onAllNodesWithText("Carrelage 60x60").assertCountEquals(0)
        compose.onAllNodesWithText("Peinture blanche 20 L").assertCountEquals(1)
        compose.onAllNodesWithText("Fer à béton 12 mm").assertCountEquals(0)

        compose.onNodeWithContentDescription("Effacer l'emplacement").performClick()
        waitCount("Ciment CPJ 45", 2)
        compose.onNodeWithText("Tous les emplacements").assertExists()
    }

    @Test
    fun aLocationChosenDuringASlowRefreshKeepsItsRows() {
        openStockTab()
        // Only the unfiltered stock request that Rafraîchir sends is delayed. The request for a
        // chosen location carries location_id and passes at once.
        backend.proxy.slow = { "stock.php" in it && "location_id" !in it }
        compose.onNodeWithContentDescription("Rafraîchir").performClick()
        compose.waitForHeld(backend.proxy)
        compose.onNodeWithText("Tous les emplacements").performClick()
        compose.onNode(hasText("Magasin Rabat") and hasClickAction()).performClick()
        waitCount("Ciment CPJ 45", 1)
        // Carrelage is not held at Magasin Rabat. If it showed up once the delayed full reply
        // lands, that reply would have replaced the chosen location's rows.
        compose.staysWithout("Carrelage 60x60", backend.proxy)
    }
}
