package com.fendalia.elmosaid.ui.movements

/** Content type of the item at a position, taken from the item itself. */
class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Throws for an out-of-range index. The content type itself may be null.
     */
    override fun invoke(index: Int): Any? {
      return contentType(items[index])
    }
  }
