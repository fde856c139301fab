/*
 * Drives the profile and locations screens of MainActivity under Robolectric against the backend
 * that BackendRule serves, and checks both what the screens show and what the backend ends up
 * holding. Most tests log in as the manager and open the profile tab, and usually the locations
 * list, through openProfile or openLocations. They then act only through Compose semantics:
 * clicks, text input, the list/tree button and the active-only switch. Results are read from the
 * UI, from the token and company stored by PreferencesManager, from WorkManager, or straight from
 * locations.php through backendLocations. Two tests set backend.proxy.slow to a predicate on the
 * request URL so that one chosen request answers late, then check that the late reply does not
 * undo a newer choice.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.worker.MovementCheckWorker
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

@RunWith(RobolectricTestRunner::class)
class ProfileLocationsTest {
    /**
     * Order 0 makes this the outer rule, so the backend is up before the compose rule launches
     * MainActivity and is torn down only after it.
     */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Blocks on the suspend getter so that it can be polled inside waitUntil. The logout test
     * expects null here once the logout has been written.
     */
    private fun token() = runBlocking { PreferencesManager(context).getToken() }

    /** Company 2's locations as the backend replacement holds them, read with the app's token. */
    private fun backendLocations(token: String): List<JsonObject> =
        JsonParser.parseString(URL(backend.server.baseUrl() + "locations.php?company_id=2&token=$token").readText())
            .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }

    /**
     * Waiting for the tab's content description keeps the click from running before the tab bar is
     * composed after login.
     */
    private fun openProfile() {
        compose.logIn("manager", "manager123")
        compose.waitForDescription(MAIN_TABS[4])
        compose.onNodeWithContentDescription(MAIN_TABS[4]).performClick()
    }

    /**
     * Every caller starts with the first location row loaded, so later scrolls and searches act on
     * a populated list.
     */
    private fun openLocations() {
        openProfile()
        compose.waitFor("Emplacements")
        compose.onNodeWithText("Emplacements").performClick()
        compose.waitFor("Entrepôt Casablanca")
    }

    /**
     * onNode needs exactly one match. Keeping only nodes inside a dialog stops the same text
     * elsewhere on screen, such as a list row, from making the match ambiguous.
     */
    private fun inDialog(text: String) = hasText(text) and hasAnyAncestor(isDialog())

    /** Waits until no dialog is left open (the app's coroutines finish off the UI thread). */
    private fun waitNoDialog() = compose.waitUntil(WAIT_MS) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

    @Test
    fun profileShowsTheUserAndLogoutClearsTheLoginAndStopsTheCheck() {
        openProfile()
        compose.waitFor("manager@atlas.local")
        // Matching is exact and case-sensitive, so "manager" and "Manager" are different nodes.
        // The "2" is the company id shown on the profile.
        listOf("manager", "Manager", "2").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // The button may lie below the visible part of the profile, so it is scrolled into view
        // before the click.
        compose.onNodeWithText("Se déconnecter").performScrollTo().performClick()
        compose.waitFor("Se connecter")
        // The stored token is cleared asynchronously, so it is polled rather than read once.
        compose.waitUntil(WAIT_MS) { token() == null }
        compose.onNodeWithText("Se connecter").assertIsDisplayed()
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(MovementCheckWorker.WORK_NAME).get()
        // The isNotEmpty part matters: all() is true on an empty list, so without it a check that
        // was never scheduled would pass as cancelled.
        assertTrue(work.isNotEmpty() && work.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun listShowsActiveLocationsSearchFiltersAndTheSwitchShowsInactiveOnes() {
        openLocations()
        // performScrollToNode fails when no item of the lazy list matches, so the scroll also
        // checks that the nested row exists even if it is not composed yet.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Entrepôt Casablanca → Zone A"))
        assertTrue(compose.onAllNodes(hasText("Ancien dépôt")).fetchSemanticsNodes().isEmpty())
        // onNode requires a single toggleable node, the switch that shows inactive locations.
        compose.onNode(isToggleable()).performClick()
        compose.waitFor("Ancien dépôt")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("(Inactif)"))
        // Lowercase input still finds "Magasin Rabat", so the search ignores case. Waiting for
        // "Zone A" to vanish first makes sure the filtered list is applied before the check.
        compose.onNode(hasSetTextAction()).performTextInput("rabat")
        compose.waitUntil(WAIT_MS) { compose.onAllNodes(hasText("Zone A")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Magasin Rabat").assertIsDisplayed()
    }

    @Test
    fun treeShowsTheNestedLocations() {
        openLocations()
        // The toolbar button's description flips from "Vue arbre" to "Vue liste" once the tree is
        // shown, which is what the next wait relies on.
        compose.onNodeWithContentDescription("Vue arbre").performClick()
        compose.waitForDescription("Vue liste")
        // The tree asks for every location, the inactive one included.
        compose.waitFor("Ancien dépôt")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Zone A → Rayon A1"))
    }

    @Test
    fun theSwitchTurnedBackDuringASlowLoadKeepsInactiveOnesHidden() {
        openLocations()
        // Only the load of all locations, the request without active_only that the switch sends,
        // is slowed. The reload that follows when the switch is turned back passes at normal
        // speed.
        backend.proxy.slow = { "locations.php" in it && "active_only" !in it }
        compose.onNode(isToggleable()).performClick()
        // Waits until that request is actually being held, so the second tap surely happens while
        // it is pending.
        compose.waitForHeld(backend.proxy)
        compose.onNode(isToggleable()).performClick()
        compose.waitFor("Entrepôt Casablanca")
        // "Ancien dépôt" is the inactive location. Its appearing after the held reply comes back
        // would mean the stale load won over the switch's newer state.
        compose.staysWithout("Ancien dépôt", backend.proxy)
    }

    @Test
    fun theTreeShowsANewLocationAndFollowsACompanySwitch() {
        compose.logIn("admin", "admin123")
        compose.waitForDescription(MAIN_TABS[4])
        compose.onNodeWithContentDescription(MAIN_TABS[4]).performClick()
        compose.waitFor("Emplacements")
        compose.onNodeWithText("Emplacements").performClick()
        compose.waitFor("Entrepôt Casablanca")
        compose.onNodeWithContentDescription("Vue arbre").performClick()
        compose.waitFor("Ancien dépôt")
        compose.onNodeWithContentDescription("Nouvel emplacement").performClick()
        compose.onNode(hasSetTextAction() and inDialog("Nom")).performTextInput("Zone C")
        compose.onNode(inDialog("Enregistrer")).performClick()
        waitNoDialog()
        // The new row may be outside the composed part of the lazy tree, so the check scrolls to
        // it and retries until the reload brings it in.
        compose.waitUntil(WAIT_MS) {
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Zone C")) }.isSuccess
        }

        // The first tab holds the company switcher used below.
        compose.onNodeWithContentDescription(MAIN_TABS[0]).performClick()
        compose.waitForDescription("Changer de société")
        compose.onNodeWithContentDescription("Changer de société").performClick()
        // The list may still be redrawn with the fresh companies: tap until the choice is stored.
        compose.waitUntil(WAIT_MS) {
            runCatching { compose.onNodeWithText("Rif Électricité").performClick() }
            // The loop ends only when the stored company id is 3, the id this data gives "Rif
            // Électricité".
            runBlocking { PreferencesManager(context).getSelectedCompanyId() } == 3
        }
        // Back on the profile, the screen must show company 3's "Dépôt Tanger". It must still be
        // in tree view, since the toggle still reads "Vue liste", and it must show none of company
        // 2's locations.
        compose.onNodeWithContentDescription(MAIN_TABS[4]).performClick()
        compose.waitFor("Dépôt Tanger")
        compose.onNodeWithContentDescription("Vue liste").assertExists()
        assertTrue(compose.onAllNodes(hasText("Entrepôt Casablanca")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun createWithParentEditAndDeleteReachTheBackend() {
        openLocations()
        // The token is read before any UI work because backendLocations needs it. The !! fails the
        // test at once if login stored none.
        val token = token()!!
        compose.onNodeWithContentDescription("Nouvel emplacement").performClick()
        compose.onNode(hasSetTextAction() and inDialog("Nom")).performTextInput("Zone C")
        // The parent is chosen in a second dialog. Waiting for its title to appear and then to
        // disappear keeps the next click from hitting a dialog that is still opening or closing.
        compose.onNode(inDialog("Emplacement parent")).performClick()
        compose.waitUntil(WAIT_MS) { compose.onAllNodes(inDialog("Choisir l'emplacement parent")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(inDialog("Zone A")).performClick()
        compose.waitUntil(WAIT_MS) { compose.onAllNodes(hasText("Choisir l'emplacement parent")).fetchSemanticsNodes().isEmpty() }
        compose.onNode(inDialog("Enregistrer")).performClick()
        waitNoDialog()
        // Zone A has id 2 in this data, so the backend must store 2 as the parent. first throws if
        // no location named "Zone C" was saved.
        assertEquals(2, backendLocations(token).first { it["name"].asString == "Zone C" }["parent_location_id"].asInt)

        // Narrow the list to the new location, then edit its name.
        compose.onNode(hasSetTextAction()).performTextInput("Zone C")
        // Rows show the parent path, so the new child reads "Zone A → Zone C".
        compose.waitFor("Zone A → Zone C")
        compose.onNodeWithText("Zone A → Zone C").performClick()
        // The edit dialog opens with the current name in its field, which is how that field is
        // found.
        compose.onNode(hasSetTextAction() and inDialog("Zone C")).performTextReplacement("Zone D")
        compose.onNode(inDialog("Enregistrer")).performClick()
        waitNoDialog()
        // Renaming must leave the parent unchanged.
        assertEquals(2, backendLocations(token).first { it["name"].asString == "Zone D" }["parent_location_id"].asInt)

        // performTextReplacement swaps out the earlier search text instead of appending to it.
        compose.onNode(hasSetTextAction()).performTextReplacement("Zone D")
        compose.waitFor("Zone A → Zone D")
        // The delete icon is taken only from within the Zone D row.
        compose.onNode(hasContentDescription("Supprimer") and hasAnyAncestor(hasText("Zone D"))).performClick()
        compose.waitFor("Voulez-vous vraiment supprimer \"Zone D\" ?")
        compose.onNode(inDialog("Supprimer")).performClick()
        waitNoDialog()
        assertTrue(backendLocations(token).none { it["name"].asString == "Zone D" })
    }
}
