/*
 * Request body for moving a quantity of one article between two locations, with Gson mapping each
 * field to its snake_case JSON name.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Notes default to null, so callers can omit them.
 */
data class TransferRequest(
    @SerializedName("article_id")
    val articleId: Int,
    @SerializedName("from_location_id")
    val fromLocationId: Int,
    @SerializedName("to_location_id")
    val toLocationId: Int,
    @SerializedName("quantity")
    val quantity: Double,
    @SerializedName("notes")
    val notes: String? = null
)
