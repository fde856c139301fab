/*
 * Gson maps the companies endpoint's JSON success flag and company list here.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

data class CompaniesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<Company>
)
