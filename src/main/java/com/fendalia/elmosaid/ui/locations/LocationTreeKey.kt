/*
 * Adapts a per-item key function to index lookup, returning key(items[index]).
 */
package com.fendalia.elmosaid.ui.locations

internal class LocationTreeKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
