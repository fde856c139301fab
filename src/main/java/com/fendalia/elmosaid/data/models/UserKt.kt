/*
 * Extension helpers that read a User's raw role string.
 */
@file:JvmName("UserKt")

package com.fendalia.elmosaid.data.models

fun User.getUserRole(): UserRole {
    // Unrecognised roles come back as STOCK_MANAGER.
    return UserRole.fromValue(role)
}

fun User.isSuperAdmin(): Boolean {
    return role == UserRole.SUPER_ADMIN.value
}

fun User.canAccessAllCompanies(): Boolean {
    return isSuperAdmin()
}
