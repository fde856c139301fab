package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

// ============================================================
// STOCK MODELS
// ============================================================

/**
 * Stock d'un article dans une entreprise
 */
data class Stock(
    @SerializedName("id")
    val id: Int,

    @SerializedName("article_id")
    val articleId: Int,

    @SerializedName("company_id")
    val companyId: Int,

    @SerializedName("quantity")
    val quantity: String, // String car retourné en decimal

    @SerializedName("last_updated")
    val lastUpdated: String,

    @SerializedName("article_name")
    val articleName: String? = null,

    @SerializedName("article_reference")
    val articleReference: String? = null,

    @SerializedName("location_id")
    val locationId: Int? = null,
    @SerializedName("location_name")
    val locationName: String? = null

)
