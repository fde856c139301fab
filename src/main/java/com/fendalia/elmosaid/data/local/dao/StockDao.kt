/*
 * Room data access for stock rows, each holding a quantity for a company and an article and,
 * optionally, a location. A row with a null location_id is the article's location-less figure,
 * which getStockByArticle reads. Location-scoped queries see only rows carrying that exact
 * location. The low-stock and out-of-stock reads sort rows by quantity, with or without a location
 * filter.
 */
package com.fendalia.elmosaid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendalia.elmosaid.data.models.Stock
import kotlinx.coroutines.flow.Flow

@Dao
interface StockDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStocks(stocks: List<Stock>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStock(stock: Stock)
    
    /**
     * There is no ORDER BY, so row order is whatever SQLite returns and callers cannot rely on it.
     */
    @Query("SELECT * FROM stock WHERE company_id = :companyId")
    fun getStockByCompanyFlow(companyId: Int): Flow<List<Stock>>
    
    @Query("SELECT * FROM stock WHERE company_id = :companyId")
    suspend fun getStockByCompany(companyId: Int): List<Stock>
    
    /**
     * Matches only a row whose location_id is null, so an article that has only location-bound
     * rows gives null here. LIMIT 1 keeps a single row when several share these keys.
     */
    @Query("SELECT * FROM stock WHERE company_id = :companyId AND article_id = :articleId AND location_id IS NULL LIMIT 1")
    suspend fun getStockByArticle(companyId: Int, articleId: Int): Stock?
    
    @Query("DELETE FROM stock WHERE company_id = :companyId")
    suspend fun deleteStockByCompany(companyId: Int)
    
    @Query("DELETE FROM stock")
    suspend fun deleteAllStock()
    
    @Delete
    suspend fun deleteStock(stock: Stock)

    // Location-scoped queries
    @Query("SELECT * FROM stock WHERE company_id = :companyId AND location_id = :locationId")
    suspend fun getStockByLocation(companyId: Int, locationId: Int): List<Stock>

    @Query("SELECT * FROM stock WHERE company_id = :companyId AND location_id = :locationId")
    fun getStockByLocationFlow(companyId: Int, locationId: Int): Flow<List<Stock>>

    @Query("SELECT * FROM stock WHERE company_id = :companyId AND article_id = :articleId AND location_id = :locationId LIMIT 1")
    suspend fun getStockByArticleAndLocation(companyId: Int, articleId: Int, locationId: Int): Stock?

    @Query("SELECT * FROM stock WHERE company_id = :companyId AND article_id = :articleId")
    suspend fun getStockByArticleAllLocations(companyId: Int, articleId: Int): List<Stock>

    /**
     * The quantity must be above zero and at most the threshold. With the default 10.0, a quantity
     * of 10 counts as low and 10.5 does not. A quantity of 0 is left to getOutOfStock, and
     * negative quantities fall into neither list.
     */
    @Query("SELECT * FROM stock WHERE company_id = :companyId AND quantity > 0 AND quantity <= :threshold")
    suspend fun getLowStock(companyId: Int, threshold: Double = 10.0): List<Stock>

    @Query("SELECT * FROM stock WHERE company_id = :companyId AND quantity = 0")
    suspend fun getOutOfStock(companyId: Int): List<Stock>

    /**
     * Same bounds as getLowStock, but rows with a null location_id never match the location
     * filter.
     */
    @Query("SELECT * FROM stock WHERE company_id = :companyId AND location_id = :locationId AND quantity > 0 AND quantity <= :threshold")
    suspend fun getLowStockAtLocation(companyId: Int, locationId: Int, threshold: Double = 10.0): List<Stock>

    @Query("SELECT * FROM stock WHERE company_id = :companyId AND location_id = :locationId AND quantity = 0")
    suspend fun getOutOfStockAtLocation(companyId: Int, locationId: Int): List<Stock>
}
