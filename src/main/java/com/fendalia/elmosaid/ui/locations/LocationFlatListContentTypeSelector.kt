package com.fendalia.elmosaid.ui.locations

import com.fendalia.elmosaid.data.models.Location

// Maps a list index to the content type of the item at that index.
class LocationFlatListContentTypeSelector(
    private val contentType: (Location) -> Any?,
    private val items: List<Location>
) : Function1<Int, Any?> {
    /**
     * The index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
