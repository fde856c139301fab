/*
 * Checks login from a cold start against the backend replacement. A valid login reaches the five
 * main tabs and stores the user and a selected company. A wrong password keeps the login screen,
 * shows the error and stores no token.
 */
package com.fendalia.elmosaid

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Order 0 runs before the activity rule, so the backend address is set and the stored login
     * cleared before MainActivity starts.
     */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun prefs() = PreferencesManager(ApplicationProvider.getApplicationContext())

    @Test
    fun startShowsLoginThenLoginShowsTheFiveTabs() {
        compose.waitFor("Se connecter")
        compose.logIn("manager", "manager123")
        MAIN_TABS.forEach { compose.waitForDescription(it); compose.onNodeWithContentDescription(it).assertIsDisplayed() }
        runBlocking {
            assertEquals("manager", prefs().getUser()?.username)
            // After this login, the stored selected company is company 2.
            assertEquals(2, prefs().getSelectedCompanyId())
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        compose.logIn("manager", "wrong")
        compose.waitFor("Identifiants incorrects")
        compose.onNodeWithText("Se connecter").assertIsDisplayed()
        runBlocking { assertNull(prefs().getToken()) }
    }
}
