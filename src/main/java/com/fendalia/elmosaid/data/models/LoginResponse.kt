package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Login response from server
 * Contains token, expiration, and user information
 */
data class LoginResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("token") val token: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("user") val user: User
)
