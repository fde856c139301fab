package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * ✅ List of Articles Response
 */
data class ArticlesResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: List<Article>
)
