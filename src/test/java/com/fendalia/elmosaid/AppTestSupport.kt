package com.fendalia.elmosaid

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the backend replacement on a free port, points the app's backend address at it and clears
 * the stored login (the app's DataStore outlives one test in this JVM).
 */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0, Path.of("stubs/seed.json"))
        System.setProperty("elmosaid.api.url", server.baseUrl())
        runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).clearAll() }
    }

    override fun after() {
        server.stop()
        System.clearProperty("elmosaid.api.url")
    }
}

const val WAIT_MS = 15_000L

fun ComposeTestRule.waitFor(text: String) =
    waitUntil(WAIT_MS) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntil(WAIT_MS) { onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

/** Types the credentials into the login screen and presses its button. */
fun ComposeTestRule.logIn(username: String, password: String) {
    waitFor("Se connecter")
    onNode(hasSetTextAction() and hasText("Nom d'utilisateur")).performTextInput(username)
    onNode(hasSetTextAction() and hasText("Mot de passe")).performTextInput(password)
    onNodeWithText("Se connecter").performClick()
}

/** The five bottom tabs of the main screen, by their content descriptions. */
val MAIN_TABS = listOf("الرئيسية", "المخزون", "حركاتي", "التحويلات", "حسابي")
