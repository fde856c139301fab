package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * The server sends quantity as a String; read it through getQuantityAsDouble. Type holds a
 * MovementType value and is compared as a raw string. Location and destination fields may be null.
 */
data class Movement(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("article_id")
    val articleId: Int,
    
    @SerializedName("company_id")
    val companyId: Int,
    
    @SerializedName("user_id")
    val userId: Int,
    
    @SerializedName("type")
    val type: String, // MovementType value
    
    @SerializedName("quantity")
    val quantity: String,
    
    @SerializedName("notes")
    val notes: String? = null,
    
    @SerializedName("movement_date")
    val movementDate: String,
    
    @SerializedName("created_at")
    val createdAt: String,
    
    @SerializedName("article_name")
    val articleName: String? = null,
    
    @SerializedName("article_reference")
    val articleReference: String? = null,
    
    @SerializedName("user_name")
    val userName: String? = null,
    
    @SerializedName("company_name")
    val companyName: String? = null,
    
    @SerializedName("location_id")
    val locationId: Int? = null,
    
    @SerializedName("location_name")
    val locationName: String? = null,
    
    @SerializedName("destination_location_id")
    val destinationLocationId: Int? = null,
    
    @SerializedName("destination_location_name")
    val destinationLocationName: String? = null,
)
