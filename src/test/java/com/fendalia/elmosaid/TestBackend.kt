/*
 * Wires the app's data layer by hand for tests that run without Hilt. NetworkModule's provider
 * functions are called in dependency order, from Gson and interceptors through OkHttp and Retrofit
 * to the API service, and each repository gets that service, a DAO of the in-memory database and
 * the shared preferences. Everything is built when the rule instance is created, and after()
 * releases the server, the database and the URL property.
 */
package com.fendalia.elmosaid

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.fendalia.elmosaid.data.api.NetworkModule
import com.fendalia.elmosaid.data.local.database.AppDatabase
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import com.fendalia.elmosaid.data.repository.ArticleRepository
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.data.repository.LocationRepository
import com.fendalia.elmosaid.data.repository.MovementRepository
import com.fendalia.elmosaid.data.repository.StockRepository
import java.nio.file.Path
import org.junit.rules.ExternalResource

/**
 * The backend replacement on a free port and the app's network, database and repositories built
 * as NetworkModule and DatabaseModule build them (Room in memory). Use as a JUnit rule in a
 * Robolectric test; each test gets a fresh copy of the seed data.
 */
class TestBackend : ExternalResource() {
    /**
     * Kotlin runs property initializers in declaration order, so the property already holds this
     * server's URL when api is built below.
     */
    val server: BackendServer = BackendServer.start(0, Path.of("stubs/seed.json"))
        .also { System.setProperty("elmosaid.api.url", it.baseUrl()) }
    val context: Context = ApplicationProvider.getApplicationContext()
    val prefs = PreferencesManager(context)
    /**
     * Tests call the DAOs from the Robolectric main thread, which Room refuses unless main-thread
     * queries are allowed.
     */
    val db: AppDatabase = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
        .allowMainThreadQueries().build()
    val api = NetworkModule.run {
        val gson = provideGson()
        val logging = provideLoggingInterceptor()
        val authInterceptor = provideAuthInterceptor(provideTokenProvider(prefs))
        provideApiService(provideRetrofit(provideOkHttpClient(logging, authInterceptor), gson))
    }
    val companies = CompanyRepository(api, db.companyDao(), prefs)
    /**
     * AuthRepository takes the companies repository, so it must come after it. All repositories
     * share one prefs, so a login is seen by every one of them.
     */
    val auth = AuthRepository(api, prefs, companies)
    val stock = StockRepository(api, db.stockDao(), prefs)
    val movements = MovementRepository(api, db.movementDao(), prefs)
    val locations = LocationRepository(api, db.locationDao(), prefs)
    val articles = ArticleRepository(api, db.articleDao(), prefs)

    /** Clears what an earlier test may have left in DataStore, then logs in through the app. */
    suspend fun login(username: String, password: String) {
        prefs.clearAll()
        auth.login(username, password).getOrThrow()
    }

    /**
     * Clearing the property keeps a later test from reaching this server's port after it has
     * stopped.
     */
    override fun after() {
        server.stop()
        db.close()
        System.clearProperty("elmosaid.api.url")
    }
}
