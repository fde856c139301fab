package com.fendalia.elmosaid.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Location entity
 * Represents locations with hierarchical structure
 */
@Entity(tableName = "locations")
data class Location(
    @PrimaryKey @ColumnInfo(name = "id")
    @SerializedName("id") val id: Int,
    @ColumnInfo(name = "name")
    @SerializedName("name") val name: String,
    @ColumnInfo(name = "parent_location_id")
    @SerializedName("parent_location_id") val parentLocationId: Int? = null,
    @ColumnInfo(name = "company_id")
    @SerializedName("company_id") val companyId: Int,
    @ColumnInfo(name = "address")
    @SerializedName("address") val address: String? = null,
    @ColumnInfo(name = "notes")
    @SerializedName("notes") val notes: String? = null,
    @ColumnInfo(name = "is_active", defaultValue = "1")
    @SerializedName("is_active") val isActive: Int = 1,
    @ColumnInfo(name = "parent_location_name")
    @SerializedName("parent_location_name") val parentLocationName: String? = null,
    @ColumnInfo(name = "child_count", defaultValue = "0")
    @SerializedName("child_count") val childCount: Int = 0,
    @ColumnInfo(name = "stock_count", defaultValue = "0")
    @SerializedName("stock_count") val stockCount: Int = 0,
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at") val createdAt: String? = null,
    @ColumnInfo(name = "updated_at")
    @SerializedName("updated_at") val updatedAt: String? = null,
    @Ignore
    @SerializedName("children") val children: List<Location>? = null
) {
    /**
     * Creates a location without children
     */
    constructor(
        id: Int,
        name: String,
        parentLocationId: Int?,
        companyId: Int,
        address: String?,
        notes: String?,
        isActive: Int,
        parentLocationName: String?,
        childCount: Int,
        stockCount: Int,
        createdAt: String?,
        updatedAt: String?
    ) : this(
        id, name, parentLocationId, companyId, address, notes, isActive, parentLocationName,
        childCount, stockCount, createdAt, updatedAt, null
    )
}

/**
 * Check if location is active
 */
fun Location.isActiveLocation(): Boolean = this.isActive == 1

/**
 * Check if location has children
 */
fun Location.hasChildren(): Boolean = this.childCount > 0 || !this.children.isNullOrEmpty()

/**
 * Check if location has stock
 */
fun Location.hasStock(): Boolean = this.stockCount > 0

/**
 * Check if location is a root location (no parent)
 */
fun Location.isRootLocation(): Boolean = this.parentLocationId == null

/**
 * Get full path display
 */
fun Location.getDisplayPath(): String {
    // Only the direct parent's name is shown, e.g. "Warehouse → Shelf 3".
    return if (parentLocationName != null) {
        "$parentLocationName → $name"
    } else {
        // Also reached when parentLocationId is set but no parent name came with the data.
        name
    }
}

/**
 * Get depth level from path
 */
fun Location.getDepthFromPath(): Int {
    // Only 0 or 1 comes out: a location with any parent gets 1, however deep it sits.
    return if (this.parentLocationId == null) 0 else 1
    // Note: For accurate depth, you'd need to traverse the parent chain
}

/**
 * Flatten location tree to list with depth
 */
fun List<Location>.flattenTree(depth: Int = 0): List<Pair<Location, Int>> {
    val result = mutableListOf<Pair<Location, Int>>()
    // Pre-order walk: each parent comes right before its descendants, so A with child B with child
    // C yields (A,0), (B,1), (C,2).
    this.forEach { location ->
        result.add(location to depth)
        // A null children list counts as a leaf; childCount is not consulted here, so nothing is
        // added below such a location.
        location.children?.let { childList ->
            result.addAll(childList.flattenTree(depth + 1))
        }
    }
    return result
}
