package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * ✅ Generic API Response Wrapper
 *
 * This class wraps API responses with a consistent structure:
 * a success flag, an optional payload and optional error/message texts.
 */
data class ApiResponse<T>(
    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("data")
    val data: T? = null,

    @SerializedName("error")
    val error: String? = null,

    @SerializedName("message")
    val message: String? = null
)
