package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

// ============================================================
// MOVEMENTS RESPONSE
// ============================================================

/**
 * Response pour la liste des mouvements
 */
data class MovementsResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: List<Movement>,

    @SerializedName("statistics")
    val statistics: MovementStatistics? = null
)
