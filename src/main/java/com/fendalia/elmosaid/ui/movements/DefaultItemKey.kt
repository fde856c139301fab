package com.fendalia.elmosaid.ui.movements

/** Default per-item value: `null` for every item. */
val DefaultItemKey: (Any?) -> Any? = { null }
