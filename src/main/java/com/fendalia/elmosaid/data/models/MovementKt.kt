@file:JvmName("MovementKt")

package com.fendalia.elmosaid.data.models

/**
 * Unparseable text gives 0.0, so "abc" reads as zero and "12.5" gives 12.5.
 */
fun Movement.getQuantityAsDouble(): Double = quantity.toDoubleOrNull() ?: 0.0

fun Movement.getMovementType(): MovementType = MovementType.fromValue(type)

/**
 * Exact string match, so a type the enum does not list is neither in, out nor transfer.
 */
fun Movement.isStockIn(): Boolean = type == MovementType.IN.value

fun Movement.isStockOut(): Boolean = type == MovementType.OUT.value

fun Movement.isTransfer(): Boolean = type == MovementType.TRANSFERT.value

fun Movement.hasLocation(): Boolean = locationId != null

/**
 * Get formatted location display text
 * For TRANSFERT: "Source → Destination"
 * For others: "Location name" or "Emplacement non défini"
 */
fun Movement.getLocationDisplay(): String {
    return when {
        // A transfer without a destination name falls through to the source name alone.
        isTransfer() && destinationLocationName != null -> {
            "${locationName ?: "?"} → ${destinationLocationName}"
        }
        locationName != null -> locationName
        else -> "Emplacement non défini"
    }
}

/**
 * Get source location display
 */
fun Movement.getSourceLocationDisplay(): String {
    return locationName ?: "Emplacement non défini"
}

/**
 * Get destination location display
 */
fun Movement.getDestinationLocationDisplay(): String {
    return destinationLocationName ?: "Emplacement non défini"
}
