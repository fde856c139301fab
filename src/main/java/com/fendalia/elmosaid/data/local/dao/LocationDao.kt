/*
 * Room data access for locations, which form a tree within each company through
 * parent_location_id. Callers can read the tree top-down, with getRootLocations and then
 * getChildLocations for each node, filter by is_active, count rows, and write through upserts,
 * @Update or deletes. The Flow variants emit again whenever the locations table changes.
 */
package com.fendalia.elmosaid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fendalia.elmosaid.data.models.Location
import kotlinx.coroutines.flow.Flow

@Dao
interface LocationDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocations(locations: List<Location>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocation(location: Location)
    
    @Query("SELECT * FROM locations WHERE company_id = :companyId ORDER BY name ASC")
    fun getLocationsByCompanyFlow(companyId: Int): Flow<List<Location>>
    
    @Query("SELECT * FROM locations WHERE company_id = :companyId ORDER BY name ASC")
    suspend fun getLocationsByCompany(companyId: Int): List<Location>
    
    @Query("SELECT * FROM locations WHERE id = :locationId")
    suspend fun getLocationById(locationId: Int): Location?
    
    @Query("SELECT * FROM locations WHERE company_id = :companyId AND parent_location_id IS NULL ORDER BY name ASC")
    suspend fun getRootLocations(companyId: Int): List<Location>
    
    /**
     * Returns only direct children, one level down, and does not filter by company. Reaching a
     * root's grandchildren takes a further call for each child.
     */
    @Query("SELECT * FROM locations WHERE parent_location_id = :parentId ORDER BY name ASC")
    suspend fun getChildLocations(parentId: Int): List<Location>
    
    /**
     * is_active = 1 keeps only rows flagged active. A row holding any other value, such as 0, is
     * left out.
     */
    @Query("SELECT * FROM locations WHERE company_id = :companyId AND is_active = 1 ORDER BY name ASC")
    suspend fun getActiveLocationsByCompany(companyId: Int): List<Location>
    
    @Query("SELECT * FROM locations WHERE company_id = :companyId AND is_active = 1 ORDER BY name ASC")
    fun getActiveLocationsByCompanyFlow(companyId: Int): Flow<List<Location>>
    
    @Query("DELETE FROM locations WHERE company_id = :companyId")
    suspend fun deleteLocationsByCompany(companyId: Int)
    
    @Query("DELETE FROM locations")
    suspend fun deleteAllLocations()
    
    @Update
    suspend fun updateLocation(location: Location)
    
    @Delete
    suspend fun deleteLocation(location: Location)
    
    /**
     * COUNT(*) returns 0, not null, when the company has no locations.
     */
    @Query("SELECT COUNT(*) FROM locations WHERE company_id = :companyId")
    suspend fun getLocationCount(companyId: Int): Int
    
    @Query("SELECT COUNT(*) FROM locations WHERE company_id = :companyId AND is_active = 1")
    suspend fun getActiveLocationCount(companyId: Int): Int
}
