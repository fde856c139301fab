package com.fendalia.elmosaid.ui.movements

/** Key of the item at a position, taken from the item itself. */
class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items.
     */
    override fun invoke(index: Int): Any {
      return key(items[index])
    }
  }
