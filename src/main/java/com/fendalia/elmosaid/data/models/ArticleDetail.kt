package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * ✅ Article Detail Model with stock broken down by location
 */
data class ArticleDetail(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("reference")
    val reference: String,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("company_id")
    val companyId: Int,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("total_stock")
    val totalStock: String? = "0.00",

    @SerializedName("stock_by_location")
    val stockByLocation: List<StockByLocation>? = null
)
