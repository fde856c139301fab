@file:JvmName("StockKt")

package com.fendalia.elmosaid.data.models

/**
 * Extension Functions pour Stock
 */

/**
 * Quantité en Double pour calculs (0.0 si non numérique)
 */
fun Stock.getQuantityAsDouble(): Double {
    // Unparseable or empty quantities count as 0.0, so they report as out of stock.
    return quantity.toDoubleOrNull() ?: 0.0
}

/**
 * Vérifier si le stock est en rupture
 */
fun Stock.isOutOfStock(): Boolean {
    return getQuantityAsDouble() <= 0.0
}

/**
 * Vérifier si le stock est faible
 */
fun Stock.isLowStock(threshold: Double = 10.0): Boolean {
    val quantity = getQuantityAsDouble()
    return quantity > 0 && quantity < threshold
}

/**
 * Statut du stock
 */
fun Stock.getStockStatus(): StockStatus {
    return when {
        isOutOfStock() -> StockStatus.OUT_OF_STOCK
        // This uses the default threshold of 10.0, so 9.5 is LOW_STOCK and 10.0 is IN_STOCK.
        isLowStock() -> StockStatus.LOW_STOCK
        else -> StockStatus.IN_STOCK
    }
}

fun Stock.hasLocation(): Boolean {
    return locationId != null
}

fun Stock.getLocationDisplay(): String {
    return locationName ?: "Emplacement non défini"
}
