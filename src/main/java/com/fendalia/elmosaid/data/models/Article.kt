package com.fendalia.elmosaid.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * ✅ Article Model
 */
@Entity(tableName = "articles")
data class Article(
    @PrimaryKey @ColumnInfo(name = "id")
    @SerializedName("id")
    val id: Int,

    @ColumnInfo(name = "name")
    @SerializedName("name")
    val name: String,

    @ColumnInfo(name = "reference_code")
    @SerializedName("reference")
    val reference: String,

    @ColumnInfo(name = "description")
    @SerializedName("description")
    val description: String? = null,

    @ColumnInfo(name = "company_id")
    @SerializedName("company_id")
    val companyId: Int,

    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    val createdAt: String? = null,

    @ColumnInfo(name = "updated_at")
    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @ColumnInfo(name = "total_stock", defaultValue = "'0.00'")
    @SerializedName("total_stock")
    val totalStock: String? = "0.00",

    @ColumnInfo(name = "location_count", defaultValue = "0")
    @SerializedName("location_count")
    val locationCount: Int? = 0,

    // Read by ArticleDao.searchArticles; the API sends no barcode.
    @ColumnInfo(name = "barcode")
    val barcode: String? = null
)
