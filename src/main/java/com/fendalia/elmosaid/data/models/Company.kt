package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only id and name are required; createdAt is kept as raw text, not parsed.
 */
data class Company(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
