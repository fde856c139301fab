/*
 * Server reply to creating a movement: a success flag, an optional message and the created
 * Movement, if any.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

data class MovementCreateResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("message")
    val message: String? = null,
    
    @SerializedName("data")
    val data: Movement? = null
)
