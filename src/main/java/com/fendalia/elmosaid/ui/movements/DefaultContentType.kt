package com.fendalia.elmosaid.ui.movements

/** Default content type: `null` for every item. */
val DefaultContentType: (Any?) -> Any? = { null }
