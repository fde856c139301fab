/*
 * Runs the transfer form of MainActivity against the backend and checks the on-screen result as
 * well as the stock the backend then holds. The tests fill the form through pick and typeQuantity.
 * One test completes a transfer. The other triggers both refusals and proves that they left the
 * data untouched.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class TransfersScreenTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun transferOfPartOfTheStockIsListedAndMovesTheStock() {
        compose.openTab("التحويلات")
        compose.pick("Article", "Ciment CPJ 45")
        compose.pick("Source", "Entrepôt Casablanca → Zone A")
        compose.pick("Destination", "Magasin Rabat")
        // Before any quantity is typed, the form shows what the source holds: 120 of Ciment at
        // Zone A.
        compose.waitFor("Disponible : 120")
        compose.typeQuantity("20")
        compose.onNodeWithText("Transférer").performClick()
        compose.gone("Ciment CPJ 45 (CIM-045)")
        // The new transfer's row, with quantity 20.00, may lie below the fold, so the check
        // scrolls to it and retries until the list has reloaded.
        compose.waitUntil(WAIT_MS) {
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("20.00")) }.isSuccess
        }
        // 120 minus 20 leaves 100 at the source, and 8 plus 20 gives 28 at Magasin Rabat.
        assertEquals(100.0, backend.stockAt(1, 2), 0.0)
        assertEquals(28.0, backend.stockAt(1, 5), 0.0)
    }

    @Test
    fun sameLocationOrMoreThanAvailableIsRefused() {
        compose.openTab("التحويلات")
        compose.pick("Article", "Ciment CPJ 45")
        // With no source yet every location is offered as destination.
        compose.pick("Destination", "Magasin Rabat")
        compose.pick("Source", "Magasin Rabat")
        compose.waitFor("Disponible : 8")
        // 9 is more than the 8 available, yet the first refusal shown is the same-location one.
        compose.typeQuantity("9")
        compose.onNodeWithText("Transférer").performClick()
        compose.waitFor("Les emplacements source et destination doivent être différents")

        compose.pick("Destination", "Entrepôt Casablanca → Zone A")
        compose.onNodeWithText("Transférer").performClick()
        compose.waitFor("Quantité insuffisante (disponible: 8.0)")
        // The movement count and the source stock stay at their seeded values, so neither refused
        // tap changed the stored data.
        assertEquals(8, backend.movementCount())
        assertEquals(8.0, backend.stockAt(1, 5), 0.0)
    }
}
