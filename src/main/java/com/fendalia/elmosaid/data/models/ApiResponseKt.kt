@file:JvmName("ApiResponseKt")

package com.fendalia.elmosaid.data.models

/**
 * ✅ Check if response is successful
 */
fun <T> ApiResponse<T>.isSuccess(): Boolean {
    // A success flag with a null payload still counts as failure.
    return this.success && this.data != null
}
