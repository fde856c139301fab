/*
 * Maps a list position to the content type of the Stock at that position, using the supplied
 * function.
 */
package com.fendalia.elmosaid.ui.stock

import com.fendalia.elmosaid.data.models.Stock

@Suppress("NewApi")
internal class StockItemContentType(
  private val contentType: Function1<Stock, Any?>,
  private val items: List<Stock>,
) : Function1<Int, Any?> {
  operator override fun invoke(index: Int): Any? {
    val item = items.get(index)
    return contentType(item)
  }
}
