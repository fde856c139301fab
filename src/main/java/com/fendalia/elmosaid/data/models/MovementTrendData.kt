package com.fendalia.elmosaid.data.models

/**
 * Mouvement Models - Gestion des mouvements de stock
 */

data class MovementTrendData(
    val date: String,
    val stockIn: Double = 0.0,
    val stockOut: Double = 0.0
)
