package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Location response wrapper
 */
data class LocationResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: Location?,
    @SerializedName("message") val message: String? = null
)
