/*
 * Room data access for stock movements. Every read except the lookup by id is scoped to one
 * company, and most lists run newest first by created_at. These lists are capped by a limit that
 * defaults to 100 when the caller omits it. Location reads match a movement on either its source
 * or its destination column, so a transfer appears under both of its ends.
 */
package com.fendalia.elmosaid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendalia.elmosaid.data.models.Movement
import kotlinx.coroutines.flow.Flow

@Dao
interface MovementDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovements(movements: List<Movement>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovement(movement: Movement)
    
    /**
     * The Flow emits the newest limit rows again whenever the movements table changes. With limit
     * 100 and 250 stored rows, only the 100 latest by created_at are emitted.
     */
    @Query("SELECT * FROM movements WHERE company_id = :companyId ORDER BY created_at DESC LIMIT :limit")
    fun getMovementsByCompanyFlow(companyId: Int, limit: Int = 100): Flow<List<Movement>>
    
    @Query("SELECT * FROM movements WHERE company_id = :companyId ORDER BY created_at DESC LIMIT :limit")
    suspend fun getMovementsByCompany(companyId: Int, limit: Int = 100): List<Movement>
    
    /**
     * Unlike the other list reads, this one has no limit and returns the article's whole history.
     */
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND article_id = :articleId ORDER BY created_at DESC")
    suspend fun getMovementsByArticle(companyId: Int, articleId: Int): List<Movement>
    
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND movement_type = :type ORDER BY created_at DESC LIMIT :limit")
    suspend fun getMovementsByType(companyId: Int, type: String, limit: Int = 100): List<Movement>
    
    /**
     * BETWEEN includes both bounds and compares created_at with the two string parameters, so the
     * bounds must follow the stored format. When created_at is stored as text, an upper bound that
     * is a shorter prefix of the stored values sorts below the entries that share that prefix, and
     * those entries are dropped.
     */
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND created_at BETWEEN :dateFrom AND :dateTo ORDER BY created_at DESC")
    suspend fun getMovementsByDateRange(companyId: Int, dateFrom: String, dateTo: String): List<Movement>
    
    @Query("SELECT * FROM movements WHERE id = :id")
    suspend fun getMovementById(id: Int): Movement?
    
    @Query("DELETE FROM movements WHERE company_id = :companyId")
    suspend fun deleteMovementsByCompany(companyId: Int)
    
    @Query("DELETE FROM movements")
    suspend fun deleteAllMovements()
    
    @Delete
    suspend fun deleteMovement(movement: Movement)

    /**
     * 'transfer' is a fixed literal, so only rows whose movement_type equals it exactly are
     * returned. Calling getMovementsByType with that value gives the same rows.
     */
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND movement_type = 'transfer' ORDER BY created_at DESC LIMIT :limit")
    suspend fun getTransfers(companyId: Int, limit: Int = 100): List<Movement>

    @Query("SELECT * FROM movements WHERE company_id = :companyId AND movement_type = 'transfer' ORDER BY created_at DESC LIMIT :limit")
    fun getTransfersFlow(companyId: Int, limit: Int = 100): Flow<List<Movement>>

    /**
     * A transfer with location_id 3 and destination_location_id 7 is returned both for locationId
     * 3 and for locationId 7. A row with a null destination matches only on its source.
     */
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND (location_id = :locationId OR destination_location_id = :locationId) ORDER BY created_at DESC LIMIT :limit")
    suspend fun getMovementsInvolvingLocation(companyId: Int, locationId: Int, limit: Int = 100): List<Movement>

    // Movements at a specific location (source or destination)
    @Query("SELECT * FROM movements WHERE company_id = :companyId AND (location_id = :locationId OR destination_location_id = :locationId) ORDER BY created_at DESC LIMIT :limit")
    suspend fun getMovementsByLocation(companyId: Int, locationId: Int, limit: Int = 100): List<Movement>

    @Query("SELECT * FROM movements WHERE company_id = :companyId AND (location_id = :locationId OR destination_location_id = :locationId) ORDER BY created_at DESC LIMIT :limit")
    fun getMovementsByLocationFlow(companyId: Int, locationId: Int, limit: Int = 100): Flow<List<Movement>>
}
