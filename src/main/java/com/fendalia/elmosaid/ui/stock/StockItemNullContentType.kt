package com.fendalia.elmosaid.ui.stock

import com.fendalia.elmosaid.data.models.Stock

/**
 * Returns null for every stock, so all rows share one content type.
 */
@Suppress("NewApi")
internal object StockItemNullContentType : Function1<Stock, Nothing?> {
  operator override fun invoke(item: Stock): Nothing? = null
}
