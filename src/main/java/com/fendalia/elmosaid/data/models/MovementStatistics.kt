/*
 * Carries movement totals that Gson reads from snake_case JSON keys.
 */
package com.fendalia.elmosaid.data.models

import com.google.gson.annotations.SerializedName

/**
 * Amounts and net change stay strings; only the two counts are integers.
 */
data class MovementStatistics(
    @SerializedName("total_in")
    val totalIn: String,
    @SerializedName("total_out")
    val totalOut: String,
    @SerializedName("total_in_count")
    val totalInCount: Int,
    @SerializedName("total_out_count")
    val totalOutCount: Int,
    @SerializedName("net_change")
    val netChange: String
)
