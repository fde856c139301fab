/*
 * Defines one stock movement record that serves two roles: a Room row in the movements table and
 * the Gson shape of server JSON, so every field carries both a column name and a JSON key. Helpers
 * in MovementKt read this class. They parse the text quantity to a Double, falling back to 0.0
 * when it does not parse, and they compare type against MovementType values to tell stock in,
 * stock out and transfer apart.
 */
package com.fendalia.elmosaid.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The id is a plain primary key without autoGenerate, so the caller must supply it, for example
 * from the server payload. Column and JSON names match, except type, which is stored as
 * movement_type but read from the JSON key type. Dates stay as strings, and all name and location
 * fields are nullable.
 */
@Entity(tableName = "movements")
data class Movement(
    @PrimaryKey @ColumnInfo(name = "id")
    @SerializedName("id")
    val id: Int,
    
    @ColumnInfo(name = "article_id")
    @SerializedName("article_id")
    val articleId: Int,
    
    @ColumnInfo(name = "company_id")
    @SerializedName("company_id")
    val companyId: Int,
    
    @ColumnInfo(name = "user_id")
    @SerializedName("user_id")
    val userId: Int,
    
    @ColumnInfo(name = "movement_type")
    @SerializedName("type")
    val type: String, // MovementType value
    
    @ColumnInfo(name = "quantity")
    @SerializedName("quantity")
    val quantity: String,
    
    @ColumnInfo(name = "notes")
    @SerializedName("notes")
    val notes: String? = null,
    
    @ColumnInfo(name = "movement_date")
    @SerializedName("movement_date")
    val movementDate: String,
    
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    val createdAt: String,
    
    @ColumnInfo(name = "article_name")
    @SerializedName("article_name")
    val articleName: String? = null,
    
    @ColumnInfo(name = "article_reference")
    @SerializedName("article_reference")
    val articleReference: String? = null,
    
    @ColumnInfo(name = "user_name")
    @SerializedName("user_name")
    val userName: String? = null,
    
    @ColumnInfo(name = "company_name")
    @SerializedName("company_name")
    val companyName: String? = null,
    
    @ColumnInfo(name = "location_id")
    @SerializedName("location_id")
    val locationId: Int? = null,
    
    @ColumnInfo(name = "location_name")
    @SerializedName("location_name")
    val locationName: String? = null,
    
    @ColumnInfo(name = "destination_location_id")
    @SerializedName("destination_location_id")
    val destinationLocationId: Int? = null,
    
    @ColumnInfo(name = "destination_location_name")
    @SerializedName("destination_location_name")
    val destinationLocationName: String? = null,
)
