/*
 * Maps a list position to the key of the Stock at that position, using the given key function.
 */
package com.fendalia.elmosaid.ui.stock

import com.fendalia.elmosaid.data.models.Stock

@Suppress("NewApi")
internal class StockItemKeyProvider(
  private val key: Function1<Stock, Any>,
  private val items: List<Stock>,
) : Function1<Int, Any> {
  operator override fun invoke(index: Int): Any {
    val item = items.get(index)
    return key(item)
  }
}
