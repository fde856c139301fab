/*
 * Tests the Room layer without the app's Hilt graph. One test writes a version-1 database file by
 * hand and lets DatabaseModule open and migrate it. The other fills an in-memory database and
 * checks the ordering, filtering and null-location rules of the DAO queries that serve cached
 * data. Both wrap the body in runBlocking so that suspend DAO calls can be awaited in a plain
 * JUnit test.
 */
package com.fendalia.elmosaid.data.local

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.fendalia.elmosaid.data.local.database.AppDatabase
import com.fendalia.elmosaid.data.local.database.DatabaseModule
import com.fendalia.elmosaid.data.models.Article
import com.fendalia.elmosaid.data.models.Company
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.Stock
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // data layer only, no Hilt graph
class DatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A version-1 file (v2 tables minus what MIGRATION_1_2 adds) opened as the app opens it. */
    @Test fun migratesVersion1DatabaseKeepingRows() = runBlocking {
        // The file name must be the one DatabaseModule opens. With any other name Room would open
        // a different, empty file and getArticleById(1)!! would fail.
        context.openOrCreateDatabase("elmosaid_db", 0, null).apply {
            execSQL("CREATE TABLE articles (id INTEGER NOT NULL, name TEXT NOT NULL, reference_code TEXT NOT NULL, description TEXT, company_id INTEGER NOT NULL, created_at TEXT, updated_at TEXT, barcode TEXT, PRIMARY KEY(id))")
            execSQL("CREATE TABLE companies (id INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, created_at TEXT, is_default INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id))")
            execSQL("CREATE TABLE movements (id INTEGER NOT NULL, article_id INTEGER NOT NULL, company_id INTEGER NOT NULL, user_id INTEGER NOT NULL, movement_type TEXT NOT NULL, quantity TEXT NOT NULL, notes TEXT, movement_date TEXT NOT NULL, created_at TEXT NOT NULL, article_name TEXT, article_reference TEXT, user_name TEXT, company_name TEXT, PRIMARY KEY(id))")
            execSQL("CREATE TABLE stock (id INTEGER NOT NULL, article_id INTEGER NOT NULL, company_id INTEGER NOT NULL, quantity TEXT NOT NULL, last_updated TEXT NOT NULL, article_name TEXT, article_reference TEXT, PRIMARY KEY(id))")
            execSQL("INSERT INTO articles (id, name, reference_code, company_id) VALUES (1, 'Ciment', 'CIM-045', 2)")
            execSQL("INSERT INTO companies (id, name) VALUES (2, 'Atlas')")
            execSQL("INSERT INTO movements (id, article_id, company_id, user_id, movement_type, quantity, movement_date, created_at) VALUES (1, 1, 2, 2, 'IN', '5.00', '2025-06-01 10:00:00', '2025-06-01 10:00:00')")
            execSQL("INSERT INTO stock (id, article_id, company_id, quantity, last_updated) VALUES (1, 1, 2, '5.00', '2025-06-01 10:00:00')")
            // version sets SQLite's user_version, which Room reads to choose the migrations to
            // run. Closing hands the file over to Room.
            version = 1
            close()
        }
        val db = DatabaseModule.provideAppDatabase(context)
        val article = db.articleDao().getArticleById(1)!!
        // The article columns that version 1 lacks come back as "0.00" and 0. Comparing pairs
        // shows both values in one failure message.
        assertEquals("0.00" to 0, article.totalStock to article.locationCount)
        assertEquals("Atlas", db.companyDao().getAllCompanies().single().name)
        val movement = db.movementDao().getMovementsByCompany(2).single()
        assertNull(movement.destinationLocationId)
        assertEquals("5.00", db.stockDao().getStockByArticle(2, 1)!!.quantity) // row without a location
        // The locations table exists after the migration and takes rows.
        db.locationDao().insertLocation(Location(1, "Dépôt", companyId = 2))
        assertEquals(1, db.locationDao().getActiveLocationCount(2))
        db.close()
    }

    /** The queries the repositories fall back to when the backend cannot be reached. */
    @Test fun cacheFallbackQueries() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        // day goes straight into the date text, so it must be a single digit for the dates to keep
        // their format and sort as text.
        fun mv(id: Int, day: Int, loc: Int?, dest: Int? = null) =
            Movement(id, 1, 2, 1, "IN", "1", null, "2025-06-0$day 10:00:00", "2025-06-0$day 10:00:00", locationId = loc, destinationLocationId = dest)
        // Movement 4 belongs to company 3 and must not appear in company 2's queries.
        db.movementDao().insertMovements(listOf(mv(1, 1, 5), mv(2, 3, 4, 5), mv(3, 2, 4), mv(4, 4, 5).copy(companyId = 3)))
        // Newest first: 2 (day 3), then 3 (day 2), then 1 (day 1), cut to two by the second
        // argument.
        assertEquals(listOf(2, 3), db.movementDao().getMovementsByCompany(2, 2).map { it.id })
        // Location 5 is the source of movement 1 and the destination of movement 2. Both match,
        // newest first.
        assertEquals(listOf(2, 1), db.movementDao().getMovementsByLocation(2, 5).map { it.id })

        // Location A is inactive. The full list sorts by name, A before B, and the active list
        // leaves A out.
        db.locationDao().insertLocations(listOf(Location(1, "B", companyId = 2), Location(2, "A", companyId = 2, isActive = 0)))
        assertEquals(listOf("A", "B"), db.locationDao().getLocationsByCompany(2).map { it.name })
        assertEquals(listOf("B"), db.locationDao().getActiveLocationsByCompany(2).map { it.name })

        db.articleDao().insertArticles(listOf(Article(1, "Ciment", "CIM-045", companyId = 2), Article(2, "Fer", "FER-012", companyId = 2)))
        // The search matches on the reference code, not only on the name.
        assertEquals(listOf("Fer"), db.articleDao().searchArticles(2, "FER-0").map { it.name })

        fun st(id: Int, loc: Int?) = Stock(id, 1, 2, "$id.00", "2025-06-01 10:00:00", locationId = loc)
        // All three rows hold article 1 of company 2 and differ only in location, so each query
        // has to select by location.
        db.stockDao().insertStocks(listOf(st(1, 1), st(2, 2), st(3, null)))
        assertEquals(2, db.stockDao().getStockByArticleAndLocation(2, 1, 2)!!.id)
        assertEquals(listOf(1), db.stockDao().getStockByLocation(2, 1).map { it.id })
        assertEquals(3, db.stockDao().getStockByArticle(2, 1)!!.id) // the row without a location
        db.close()
    }
}
