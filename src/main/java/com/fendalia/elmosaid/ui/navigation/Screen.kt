/*
 * Gives each app screen a fixed route string, one object per screen, so navigation can refer to
 * screens by type.
 */
package com.fendalia.elmosaid.ui.navigation

/**
 * Routes are plain strings, so two objects sharing one could not be told apart by route.
 */
sealed class Screen(val route: String) {
    object Dashboard : Screen("dashboard")
    object Articles : Screen("articles")
    object Locations : Screen("locations")
    object Stock : Screen("stock")
    object StockIn : Screen("stock_in")
    object StockOut : Screen("stock_out")
    object Transfers : Screen("transfers")
    object Movements : Screen("movements")
    object Profile : Screen("profile")
}
