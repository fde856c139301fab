package com.fendalia.elmosaid.ui.locations

// Maps a list index to the content type of the item at that index.
class LocationEditDialogItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * The index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
