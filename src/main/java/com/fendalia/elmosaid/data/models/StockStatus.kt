/*
 * The three stock levels an article can be in; no thresholds are defined here.
 */
package com.fendalia.elmosaid.data.models

enum class StockStatus {
    IN_STOCK,
    LOW_STOCK,
    OUT_OF_STOCK
}
