/*
 * Login credentials that Gson writes under the keys username and password.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)
