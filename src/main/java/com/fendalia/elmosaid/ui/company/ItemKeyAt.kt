package com.fendalia.elmosaid.ui.company

/**
 * Maps an item index to the key of the item at that index.
 */
internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
