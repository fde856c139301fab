@file:JvmName("ArticleKt")

package com.fendalia.elmosaid.data.models

/** ✅ Utility function to get stock quantity as Double */
fun Article.getStockQuantityAsDouble(): Double {
    // Null or unparsable text counts as zero, e.g. "12.50" gives 12.5.
    return totalStock?.toDoubleOrNull() ?: 0.0
}

/** ✅ Utility function to get total stock as Double */
fun Article.getTotalStockAsDouble(): Double {
    return getStockQuantityAsDouble()
}

/** ✅ Utility function to check if article has multiple locations */
fun Article.hasMultipleLocations(): Boolean {
    return (locationCount ?: 0) > 1
}

fun Article.isOutOfStock(): Boolean {
    return getStockQuantityAsDouble() <= 0.0
}

fun Article.isLowStock(threshold: Double = 10.0): Boolean {
    val stock = getStockQuantityAsDouble()
    // Zero is excluded, so empty stock is out rather than low; with the default threshold, 10.0 is
    // not low.
    return stock > 0 && stock < threshold
}

/**
 * Zero or negative stock reports OUT_OF_STOCK.
 */
fun Article.getStockStatus(): StockStatus {
    return when {
        isOutOfStock() -> StockStatus.OUT_OF_STOCK
        isLowStock() -> StockStatus.LOW_STOCK
        else -> StockStatus.IN_STOCK
    }
}

fun StockByLocation.getQuantityAsDouble(): Double {
    return quantity.toDoubleOrNull() ?: 0.0
}

/** ✅ Convert ArticleDetail to Article */
fun ArticleDetail.toArticle(): Article {
    // A null breakdown gives 0 locations.
    return Article(
            id = this.id,
            name = this.name,
            reference = this.reference,
            description = this.description,
            companyId = this.companyId,
            createdAt = this.createdAt,
            updatedAt = this.updatedAt,
            totalStock = this.totalStock,
            locationCount = this.stockByLocation?.size ?: 0
    )
}
