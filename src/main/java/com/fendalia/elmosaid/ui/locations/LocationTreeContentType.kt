/*
 * Adapts a per-item content type function to index lookup by reading items[index].
 */
package com.fendalia.elmosaid.ui.locations

internal class LocationTreeContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
