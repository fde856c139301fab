/*
 * The known user roles, each pairing the raw role string stored on User with a label for display.
 */
package com.fendalia.elmosaid.data.models

enum class UserRole(val value: String, val displayName: String) {
    SUPER_ADMIN("su", "Super Admin"),
    MANAGER("manager", "Manager"),
    STOCK_MANAGER("stock_manager", "Stock Manager");
    
    companion object {
        fun fromValue(value: String): UserRole {
            // The match must be exact and case-sensitive, so a string such as "SU" falls back to
            // STOCK_MANAGER.
            return values().find { it.value == value } ?: STOCK_MANAGER
        }
    }
}
