/*
 * Lists the stock movement kinds, each pairing a wire value with a French label, and maps raw
 * values back to a kind.
 */
package com.fendalia.elmosaid.data.models

// ============================================================
// MOVEMENT TYPE ENUM
// ============================================================

/**
 * Types de mouvements de stock
 */
enum class MovementType(val value: String, val displayName: String) {
    IN("IN", "Entrée"),
    OUT("OUT", "Sortie"),
    TRANSFERT("TRANSFERT", "Transfert");

    companion object {
        fun fromValue(value: String): MovementType {
            // Matching is exact, so "in" or any unknown text yields IN.
            return values().find { it.value == value } ?: IN
        }
    }
}
