/*
 * Returns the key that the supplied key function gives for the list element at an index.
 */
package com.fendalia.elmosaid.ui.dashboard

internal class DashboardItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
