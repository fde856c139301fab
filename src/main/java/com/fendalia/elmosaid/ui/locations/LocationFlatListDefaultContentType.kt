package com.fendalia.elmosaid.ui.locations

// Default content type for list items: none.
object LocationFlatListDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
