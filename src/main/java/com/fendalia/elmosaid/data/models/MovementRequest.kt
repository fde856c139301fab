/*
 * Request body sent to create a movement, serialized by Gson with snake_case keys. Unlike
 * Movement, quantity is a Double and locationId is required, while destinationLocationId, notes
 * and movementDate may be null.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

data class MovementRequest(
    @SerializedName("article_id")
    val articleId: Int,
    
    @SerializedName("company_id")
    val companyId: Int,
    
    @SerializedName("type")
    val type: String, // MovementType value
    
    @SerializedName("quantity")
    val quantity: Double,
    
    @SerializedName("location_id")
    val locationId: Int,
    
    @SerializedName("destination_location_id")
    val destinationLocationId: Int? = null,
    
    @SerializedName("notes")
    val notes: String? = null,
    
    @SerializedName("movement_date")
    val movementDate: String? = null
)
