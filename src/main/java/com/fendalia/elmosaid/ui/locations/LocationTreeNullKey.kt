package com.fendalia.elmosaid.ui.locations

internal object LocationTreeNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument and always returns null for every item.
     */
    override fun invoke(p1: Any?): Any? = null
}
