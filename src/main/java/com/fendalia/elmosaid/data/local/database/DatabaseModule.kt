/*
 * Hilt module in the singleton component that builds one Room database for the app and provides
 * each of its DAOs for injection. Every DAO provider takes that database as its input, so the
 * first request for any DAO builds the database.
 */
package com.fendalia.elmosaid.data.local.database

import android.content.Context
import androidx.room.Room
import com.fendalia.elmosaid.data.local.dao.ArticleDao
import com.fendalia.elmosaid.data.local.dao.CompanyDao
import com.fendalia.elmosaid.data.local.dao.LocationDao
import com.fendalia.elmosaid.data.local.dao.MovementDao
import com.fendalia.elmosaid.data.local.dao.StockDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // Registered migrations are tried first. When no path leads from the on-disk version to 2,
        // fallbackToDestructiveMigration drops and recreates every table, and all local rows are
        // lost.
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "elmosaid_db"
        )
            .addMigrations(
                AppDatabase.MIGRATION_1_2,
            )
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideCompanyDao(database: AppDatabase): CompanyDao {
        return database.companyDao()
    }

    @Provides
    @Singleton
    fun provideArticleDao(database: AppDatabase): ArticleDao {
        return database.articleDao()
    }

    @Provides
    @Singleton
    fun provideStockDao(database: AppDatabase): StockDao {
        return database.stockDao()
    }

    @Provides
    @Singleton
    fun provideMovementDao(database: AppDatabase): MovementDao {
        return database.movementDao()
    }

    @Provides
    @Singleton
    fun provideLocationDao(database: AppDatabase): LocationDao {
        return database.locationDao()
    }
}
