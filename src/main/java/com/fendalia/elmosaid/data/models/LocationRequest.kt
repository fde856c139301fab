package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Location request body
 */
data class LocationRequest(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("company_id") val companyId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("parent_location_id") val parentLocationId: Int? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("is_active") val isActive: Int = 1
)
