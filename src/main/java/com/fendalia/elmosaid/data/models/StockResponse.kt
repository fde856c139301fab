package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

// ============================================================
// STOCK RESPONSE
// ============================================================

/**
 * Response pour la liste des stocks
 */
data class StockResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: List<Stock>,

    @SerializedName("total_quantity")
    val totalQuantity: String? = null
)
