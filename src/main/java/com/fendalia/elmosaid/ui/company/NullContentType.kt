package com.fendalia.elmosaid.ui.company

/**
 * Default content type provider for lazy list items: every item has a null content type.
 */
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * A null type for every item lets any item's slot be reused.
     */
    override fun invoke(item: Any?): Nothing? = null
}
