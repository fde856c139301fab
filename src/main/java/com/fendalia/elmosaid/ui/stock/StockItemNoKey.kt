package com.fendalia.elmosaid.ui.stock

import com.fendalia.elmosaid.data.models.Stock

/**
 * Returns null for every stock, so rows get no key and are tracked by position.
 */
@Suppress("NewApi")
internal object StockItemNoKey : Function1<Stock, Nothing?> {
  operator override fun invoke(it: Stock): Nothing? = null
}
