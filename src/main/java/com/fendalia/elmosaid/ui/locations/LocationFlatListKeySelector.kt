package com.fendalia.elmosaid.ui.locations

import com.fendalia.elmosaid.data.models.Location

// Maps a list index to the key of the item at that index.
class LocationFlatListKeySelector(
    private val key: (Location) -> Int,
    private val items: List<Location>
) : Function1<Int, Any> {
    /**
     * The index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
