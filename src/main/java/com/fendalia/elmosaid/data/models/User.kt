/*
 * A user as read by Gson from snake_case JSON.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Role is kept as the raw string that the UserRole helpers interpret, and companyId may be null,
 * so AuthRepository stores a company only when one is present.
 */
data class User(
    @SerializedName("id")
    val id: Int,
    @SerializedName("username")
    val username: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("role")
    val role: String,
    @SerializedName("company_id")
    val companyId: Int?
)
