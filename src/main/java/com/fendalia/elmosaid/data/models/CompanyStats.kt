/*
 * Per-company summary counts paired with the company they describe, each zero by default.
 */
package com.fendalia.elmosaid.data.models

data class CompanyStats(
    val company: Company,
    val totalArticles: Int = 0,
    val totalStockQuantity: Double = 0.0,
    val recentMovementCount: Int = 0
)
