package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Locations list response
 */
data class LocationsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<Location>,
    @SerializedName("message") val message: String? = null
)
