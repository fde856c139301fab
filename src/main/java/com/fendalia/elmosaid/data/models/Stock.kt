package com.fendalia.elmosaid.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

// ============================================================
// STOCK MODELS
// ============================================================

/**
 * Stock d'un article dans une entreprise
 */
@Entity(tableName = "stock")
data class Stock(
    @PrimaryKey @ColumnInfo(name = "id")
    @SerializedName("id")
    val id: Int,

    @ColumnInfo(name = "article_id")
    @SerializedName("article_id")
    val articleId: Int,

    @ColumnInfo(name = "company_id")
    @SerializedName("company_id")
    val companyId: Int,

    @ColumnInfo(name = "quantity")
    @SerializedName("quantity")
    val quantity: String, // String car retourné en decimal

    @ColumnInfo(name = "last_updated")
    @SerializedName("last_updated")
    val lastUpdated: String,

    @ColumnInfo(name = "article_name")
    @SerializedName("article_name")
    val articleName: String? = null,

    @ColumnInfo(name = "article_reference")
    @SerializedName("article_reference")
    val articleReference: String? = null,

    @ColumnInfo(name = "location_id")
    @SerializedName("location_id")
    val locationId: Int? = null,
    @ColumnInfo(name = "location_name")
    @SerializedName("location_name")
    val locationName: String? = null

)
