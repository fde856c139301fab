/*
 * Exercises the repositories that TestBackend wires to the app's Retrofit client, Room and
 * preferences, against BackendServer and its seed data. Each test logs in through b.login, which
 * clears preferences first. It then calls the repositories directly and compares their Results
 * with figures known from the seed. The offline test stops the server midway so that the
 * repositories must answer from Room.
 */
package com.fendalia.elmosaid.data.repository

import android.app.Application
import com.fendalia.elmosaid.TestBackend
import com.fendalia.elmosaid.data.models.flattenTree
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Repository jobs against the backend replacement, through the app's Retrofit stack. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // data layer only, no Hilt graph
class RepositoryBackendTest {
    /**
     * JUnit creates a new test instance for each test, and TestBackend builds everything when it
     * is created, so each test starts from the seed.
     */
    @get:Rule val b = TestBackend()

    @Test fun loginStoresTokenUserAndPicksCompany() = runBlocking {
        val log = mutableListOf<String>()
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        // Collects every record of the java.util.logging logger named after OkHttpClient, where
        // the test expects the HTTP log to go. It is removed right after login so that later calls
        // are not captured.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log += record.message }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        b.login("admin", "admin123")
        logger.removeHandler(handler)
        val token = b.auth.getToken()!!
        // The masked token must appear, which proves the response body was logged at all.
        // Otherwise the check below could pass on an empty log.
        assertTrue(log.any { "\"token\":\"***\"" in it })
        assertTrue(log.none { "admin123" in it || token in it }) // neither password nor token is logged
        assertTrue(b.auth.isLoggedIn())
        assertEquals("su", b.auth.getCurrentUser()!!.role)
        assertEquals(2, b.companies.getSelectedCompanyId()) // super admin: first company whose id isn't 1
        b.login("magasinier", "stock123")
        assertEquals(3, b.companies.getSelectedCompanyId()) // others: their own company
        // Preferences are cleared so the failed login cannot leave the earlier token in place.
        // BackendServer answers bad credentials with status 200 and success false, so this failure
        // does not come from an HTTP error status.
        b.prefs.clearAll()
        assertTrue(b.auth.login("admin", "wrong").isFailure)
        assertNull(b.auth.getToken())
    }

    @Test fun readsStockMovementsLocationsArticlesOfCompany() = runBlocking {
        b.login("manager", "manager123")
        val (stock, total) = b.stock.getStock(2).getOrThrow()
        // Company 2 has seven stock rows, and their quantities add up to 408.00.
        assertEquals(7, stock.size)
        assertTrue(stock.all { it.companyId == 2 })
        assertEquals("408.00", total)

        // Movements come newest first. With include_stats the reply also carries totals; 340.00 is
        // the sum of the IN movements.
        val (moves, stats) = b.movements.getMovements(2, includeStats = true).getOrThrow()
        assertEquals(listOf(9, 8, 7, 6, 5, 3, 2, 1), moves.map { it.id })
        assertEquals("340.00", stats!!.totalIn)
        assertEquals(listOf(8, 5), b.movements.getTransfers(2).getOrThrow().map { it.id })

        // Five of the six locations are active. The tree holds all six, inactive "Ancien dépôt"
        // included, with each level sorted by name and the second value giving the depth.
        val active = b.locations.getLocations(2, activeOnly = true).getOrThrow()
        assertEquals(5, active.size)
        val tree = b.locations.getLocationTree(2).getOrThrow().flattenTree()
        assertEquals(listOf("Ancien dépôt" to 0, "Entrepôt Casablanca" to 0, "Zone A" to 1, "Rayon A1" to 2,
            "Zone B" to 1, "Magasin Rabat" to 0), tree.map { it.first.name to it.second })

        val articles = b.articles.getArticles(2).getOrThrow()
        assertEquals(5, articles.size)
        // Article 1 totals 128.00, the 8.00 at Magasin Rabat plus the 120.00 at Zone A. The detail
        // lists those two by location name.
        assertEquals("128.00", articles.first { it.id == 1 }.totalStock)
        assertEquals(listOf("Magasin Rabat" to "8.00", "Zone A" to "120.00"),
            b.articles.getArticleDetail(1, 2).getOrThrow().stockByLocation!!.map { it.locationName to it.quantity })
    }

    @Test fun stockOutBeyondStockFailsWithServerMessage() = runBlocking {
        b.login("manager", "manager123")
        // Zone A (location 2) holds 5 of article 3. Asking for 6 fails with the server's own text
        // and leaves the 5 in place, since the server checks before it changes any row.
        val result = b.movements.createStockOut(2, articleId = 3, locationId = 2, quantity = 6.0)
        assertEquals("Stock insuffisant à Zone A : disponible 5.00, demandé 6.00", result.exceptionOrNull()?.message)
        assertEquals(5.0, b.stock.getAvailableQuantity(2, 3, 2), 0.0)
    }

    @Test fun transferMovesStock() = runBlocking {
        b.login("manager", "manager123")
        // 20 move from Zone A (2) to Magasin Rabat (5). 120 minus 20 leaves 100, and 8 plus 20
        // makes 28.
        val movement = b.movements.createTransfer(articleId = 1, fromLocationId = 2, toLocationId = 5, quantity = 20.0)
            .getOrThrow()
        assertEquals("TRANSFERT" to 5, movement.type to movement.destinationLocationId)
        assertEquals(100.0, b.stock.getAvailableQuantity(2, 1, 2), 0.0)
        assertEquals(28.0, b.stock.getAvailableQuantity(2, 1, 5), 0.0)
    }

    @Test fun offlineServesRoomCache() = runBlocking {
        b.login("manager", "manager123")
        // Each online call also fills the Room cache that the offline calls read.
        val online = listOf(
            b.companies.getCompanies().getOrThrow().map { it.id },
            b.stock.getStock(2).getOrThrow().first.map { it.id },
            b.movements.getMovements(2).getOrThrow().first.map { it.id },
            b.locations.getLocations(2).getOrThrow().map { it.id },
            b.articles.getArticles(2).getOrThrow().map { it.id },
        )
        b.locations.getLocations(2, activeOnly = true).getOrThrow() // keeps the inactive one cached
        // With the server stopped, every later call fails at the network, forcing the cache path.
        b.server.stop()
        val offline = listOf(
            b.companies.getCompanies().getOrThrow().map { it.id },
            b.stock.getStock(2).getOrThrow().also { assertNull(it.second) }.first.map { it.id },
            b.movements.getMovements(2).getOrThrow().first.map { it.id },
            b.locations.getLocations(2).getOrThrow().map { it.id },
            b.articles.getArticles(2).getOrThrow().map { it.id },
        )
        // The sets of ids must match whatever order the cache returns.
        assertEquals(online.map { it.sorted() }, offline.map { it.sorted() })
        assertEquals(online[2], offline[2]) // movements stay newest first
    }
}
