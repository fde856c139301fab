/*
 * Room data access for companies: REPLACE upserts, full listings as a list or a Flow, lookup by
 * id, and deletes.
 */
package com.fendalia.elmosaid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendalia.elmosaid.data.models.Company
import kotlinx.coroutines.flow.Flow

@Dao
interface CompanyDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCompanies(companies: List<Company>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCompany(company: Company)
    
    /**
     * is_default DESC puts rows with the larger flag value first, so 1 comes before 0. A default
     * company leads the list, and ties are then sorted by name.
     */
    @Query("SELECT * FROM companies ORDER BY is_default DESC, name ASC")
    fun getAllCompaniesFlow(): Flow<List<Company>>
    
    @Query("SELECT * FROM companies ORDER BY is_default DESC, name ASC")
    suspend fun getAllCompanies(): List<Company>
    
    @Query("SELECT * FROM companies WHERE id = :id")
    suspend fun getCompanyById(id: Int): Company?
    
    @Delete
    suspend fun deleteCompany(company: Company)
    
    @Query("DELETE FROM companies")
    suspend fun deleteAllCompanies()
}
