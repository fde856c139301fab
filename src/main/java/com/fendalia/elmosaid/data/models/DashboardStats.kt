/*
 * Aggregate counts, quantities and lists for a dashboard, each defaulting to zero or empty, so a
 * no-argument instance is valid.
 */
package com.fendalia.elmosaid.data.models

data class DashboardStats(
    val totalArticles: Int = 0,
    val totalStockQuantity: Double = 0.0,
    val totalMovementsToday: Int = 0,
    val stockInToday: Double = 0.0,
    val stockOutToday: Double = 0.0,
    val lowStockCount: Int = 0,
    val outOfStockCount: Int = 0,
    val recentMovements: List<Movement> = emptyList(),
    val movementTrend: List<MovementTrendData> = emptyList(),
    val topArticlesByStock: List<Article> = emptyList()
)
