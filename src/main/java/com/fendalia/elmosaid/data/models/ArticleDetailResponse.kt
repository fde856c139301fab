package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * ✅ Article Detail Response
 */
data class ArticleDetailResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: ArticleDetail? = null,

    @SerializedName("message")
    val message: String? = null
)
