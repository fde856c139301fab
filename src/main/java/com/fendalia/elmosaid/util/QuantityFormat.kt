package com.fendalia.elmosaid.util

import java.util.Locale

/**
 * Whole quantities without decimals ("12"), others with two ("12.50").
 */
fun Double.toQuantityFormat(): String =
    if (this % 1.0 == 0.0) toLong().toString() else String.format(Locale.US, "%.2f", this)
