/*
 * Content type function that returns null for every item, whatever its value.
 */
package com.fendalia.elmosaid.ui.locations

internal object LocationTreeNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
