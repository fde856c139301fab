/*
 * Support shared by the UI tests. A JUnit rule gives each test a fresh backend replacement with a
 * proxy in front of it, and Compose helpers wait for texts, log in and detect stale replies. A
 * race test sets SlowProxy.slow to hold one request, then calls waitForHeld until that request
 * arrives. It then triggers a newer request and calls staysWithout, which waits for the held reply
 * and then checks that its text does not appear.
 */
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
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Path
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.rules.ExternalResource

/**
 * Starts the backend replacement on a free port, points the app's backend address at it (through
 * [SlowProxy]) and clears the stored login (the app's DataStore outlives one test in this JVM).
 */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer
    lateinit var proxy: SlowProxy

    override fun before() {
        // Every test starts from the same seed data, so figures asserted elsewhere (counts, stock
        // totals) hold for each test.
        server = BackendServer.start(0, Path.of("stubs/seed.json"))
        // The port is read through the lambda on each request, so a test that replaces server with
        // a restarted one keeps being proxied.
        proxy = SlowProxy { server.port() }
        System.setProperty("elmosaid.api.url", "http://127.0.0.1:${proxy.port}/api/")
        runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).clearAll() }
    }

    override fun after() {
        // Runs the reverse of before(), and clears the address property so it does not leak into
        // the next test.
        proxy.stop()
        server.stop()
        System.clearProperty("elmosaid.api.url")
    }
}

/**
 * Passes each request on to the backend replacement, and holds back for three seconds those whose
 * path and query match [slow], so that a later request is answered first.
 */
class SlowProxy(private val backendPort: () -> Int) {
    /**
     * Volatile because the test thread sets it while the server's pool threads read it; by default
     * nothing is held.
     */
    @Volatile var slow: (String) -> Boolean = { false }
    /** How many requests have been held back so far. */
    val arrived = AtomicInteger()
    /** How many held requests have been answered (or dropped by the app). */
    val released = AtomicInteger()
    /**
     * Binding to loopback with port 0 gets a free port, and backlog 0 leaves the queue size to the
     * system.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port get() = http.address.port

    init {
        // A cached pool gives each exchange its own thread, so a request sleeping in Thread.sleep
        // does not hold up the newer one.
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange ->
            val pathAndQuery = "${exchange.requestURI.rawPath}?${exchange.requestURI.rawQuery}"
            // slow is evaluated once per exchange against the raw path and query, for example a
            // text containing articles.php and company_id=2.
            val held = slow(pathAndQuery)
            if (held) arrived.incrementAndGet()
            // Three seconds lets the request the test triggers next be answered before this one.
            if (held) Thread.sleep(3_000)
            // A forwarding failure, such as the app having dropped the connection, is swallowed,
            // so released is still counted and the exchange closed.
            runCatching {
                val c = URL("http://127.0.0.1:${backendPort()}$pathAndQuery").openConnection() as HttpURLConnection
                c.requestMethod = exchange.requestMethod
                val body = exchange.requestBody.readBytes()
                // Output is opened only for a non-empty body, so GET requests are forwarded with
                // no body.
                if (body.isNotEmpty()) c.apply { doOutput = true }.outputStream.use { it.write(body) }
                val code = c.responseCode
                // HttpURLConnection exposes bodies of replies with status 400 and above only
                // through errorStream, so error replies reach the app with their status and text.
                val reply = (if (code >= 400) c.errorStream else c.inputStream).readBytes()
                exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(code, reply.size.toLong())
                exchange.responseBody.use { it.write(reply) }
            }
            // Counted only after the reply has been written, which staysWithout relies on.
            if (held) released.incrementAndGet()
            exchange.close()
        }
        http.start()
    }

    fun stop() = http.stop(0)
}

/**
 * Upper bound for every wait on the UI or on the proxy counters.
 */
const val WAIT_MS = 15_000L

/**
 * Waits until the proxy has answered the held requests, then fails if [text] shows within two
 * seconds: an earlier load that finished last must not replace the latest one.
 */
fun ComposeTestRule.staysWithout(text: String, proxy: SlowProxy, held: Int = 1) {
    // The held reply is known to have been delivered before the check for its text starts.
    waitUntil(WAIT_MS) { proxy.released.get() >= held }
    // waitUntil throws on timeout, so isSuccess is true only if the text appeared within two
    // seconds.
    val shown = runCatching {
        waitUntil(2_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }.isSuccess
    assertFalse("\"$text\" came back from an earlier load", shown)
}

/**
 * Waits until the proxy holds the slow request, so that the next action supersedes a request that
 * has been sent, not one that a cold run has not reached yet.
 */
fun ComposeTestRule.waitForHeld(proxy: SlowProxy) = waitUntil(WAIT_MS) { waitForIdle(); proxy.arrived.get() >= 1 }

/**
 * Substring matching means the text inside a longer label also counts.
 */
fun ComposeTestRule.waitFor(text: String) =
    waitUntil(WAIT_MS) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntil(WAIT_MS) { onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

/** Types the credentials into the login screen and presses its button. */
fun ComposeTestRule.logIn(username: String, password: String) {
    waitFor("Se connecter")
    // Each field is matched by its label text together with the set-text action, so the button and
    // other texts are not typed into.
    onNode(hasSetTextAction() and hasText("Nom d'utilisateur")).performTextInput(username)
    onNode(hasSetTextAction() and hasText("Mot de passe")).performTextInput(password)
    onNodeWithText("Se connecter").performClick()
}

/** The five bottom tabs of the main screen, by their content descriptions. */
val MAIN_TABS = listOf("الرئيسية", "المخزون", "حركاتي", "التحويلات", "حسابي")
