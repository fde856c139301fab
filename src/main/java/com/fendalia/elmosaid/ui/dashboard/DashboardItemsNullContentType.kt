/*
 * Gives every dashboard list row a null content type, so all rows count as one type.
 */
package com.fendalia.elmosaid.ui.dashboard

internal object DashboardItemsNullContentType : Function1<Any?, Nothing?> {
    /**
     * Ignores the item and always returns null, whatever is passed.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
