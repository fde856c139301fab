/*
 * Turns a key function on Location into one that takes an index into a fixed list.
 */
package com.fendalia.elmosaid.ui.components

import com.fendalia.elmosaid.data.models.Location

internal class LocationSelectorItemsKey(
    private val key: (Location) -> Any,
    private val items: List<Location>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return key.invoke(items.get(index))
    }
}
