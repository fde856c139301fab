package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

// ============================================================
// STOCK BY LOCATION
// ============================================================

/**
 * Stock d'un article sur une location
 */
data class StockByLocation(
    @SerializedName("location_id")
    val locationId: Int,

    @SerializedName("location_name")
    val locationName: String,

    @SerializedName("quantity")
    val quantity: String // String car retourné en decimal
)
