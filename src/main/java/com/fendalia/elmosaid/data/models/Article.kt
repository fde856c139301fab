package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * ✅ Article Model
 */
data class Article(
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

    @SerializedName("location_count")
    val locationCount: Int? = 0
)
