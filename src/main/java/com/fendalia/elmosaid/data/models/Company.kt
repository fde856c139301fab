/*
 * A single class is both the Room row in the companies table and the Gson shape of an API company.
 */
package com.fendalia.elmosaid.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Each column name matches its JSON key; only isDefault lacks a JSON key and defaults to zero.
 */
@Entity(tableName = "companies")
data class Company(
    @PrimaryKey @ColumnInfo(name = "id")
    @SerializedName("id") val id: Int,
    @ColumnInfo(name = "name")
    @SerializedName("name") val name: String,
    @ColumnInfo(name = "description")
    @SerializedName("description") val description: String? = null,
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at") val createdAt: String? = null,
    // Sorted on by CompanyDao; the API sends no such flag.
    @ColumnInfo(name = "is_default", defaultValue = "0")
    val isDefault: Int = 0
)
