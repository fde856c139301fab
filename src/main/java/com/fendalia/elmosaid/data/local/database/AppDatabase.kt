/*
 * Declares the Room database that holds five entity tables at schema version 2 and provides one
 * DAO per table. Its companion carries the single migration from version 1, which adds the
 * locations table and location columns on stock, movements and articles. DatabaseModule registers
 * that migration with the database builder.
 */
package com.fendalia.elmosaid.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fendalia.elmosaid.data.local.dao.ArticleDao
import com.fendalia.elmosaid.data.local.dao.CompanyDao
import com.fendalia.elmosaid.data.local.dao.LocationDao
import com.fendalia.elmosaid.data.local.dao.MovementDao
import com.fendalia.elmosaid.data.local.dao.StockDao
import com.fendalia.elmosaid.data.models.Article
import com.fendalia.elmosaid.data.models.Company
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.Stock

/**
 * When a schema location is set for the build, exportSchema = true makes Room write each version's
 * schema to JSON. The version must rise whenever an entity changes, because Room checks the
 * on-disk schema against these entities when it opens the file.
 */
@Database(
    entities = [
        Article::class,
        Company::class,
        Location::class,
        Movement::class,
        Stock::class,
    ],
    version = 2,
    exportSchema = true
)
/**
 * Room generates the implementation of this class and of each abstract DAO getter.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun articleDao(): ArticleDao
    abstract fun companyDao(): CompanyDao
    abstract fun locationDao(): LocationDao
    abstract fun movementDao(): MovementDao
    abstract fun stockDao(): StockDao

    companion object {

        // ── Migration 1 → 2 ────────────────────────────────────────────────────
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // Room runs this once, inside a transaction, when it opens a version 1 file. It then
            // checks the resulting tables against the entity classes, so every column here must
            // match the entity's name, type and nullability, or opening fails.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Create locations table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS locations (
                        id INTEGER PRIMARY KEY NOT NULL,
                        name TEXT NOT NULL,
                        parent_location_id INTEGER,
                        company_id INTEGER NOT NULL,
                        address TEXT,
                        notes TEXT,
                        is_active INTEGER NOT NULL DEFAULT 1,
                        parent_location_name TEXT,
                        child_count INTEGER NOT NULL DEFAULT 0,
                        stock_count INTEGER NOT NULL DEFAULT 0,
                        created_at TEXT,
                        updated_at TEXT
                    )
                """.trimIndent())

                // Add columns to stock table
                db.execSQL("ALTER TABLE stock ADD COLUMN location_id INTEGER")
                // The location_id and location_name columns are added without defaults, so
                // existing stock rows hold nulls in both. After the upgrade, those rows become the
                // location-less rows that getStockByArticle reads.
                db.execSQL("ALTER TABLE stock ADD COLUMN location_name TEXT")

                // Add columns to movements table
                db.execSQL("ALTER TABLE movements ADD COLUMN location_id INTEGER")
                db.execSQL("ALTER TABLE movements ADD COLUMN location_name TEXT")
                // Existing movements get a null destination, so location queries match them only
                // through location_id.
                db.execSQL("ALTER TABLE movements ADD COLUMN destination_location_id INTEGER")
                db.execSQL("ALTER TABLE movements ADD COLUMN destination_location_name TEXT")

                // Add columns to articles table
                db.execSQL("ALTER TABLE articles ADD COLUMN total_stock TEXT DEFAULT '0.00'")
                // Existing articles receive the defaults instead of null: total_stock becomes the
                // text '0.00' and location_count becomes 0.
                db.execSQL("ALTER TABLE articles ADD COLUMN location_count INTEGER DEFAULT 0")
            }
        }
    }
}
