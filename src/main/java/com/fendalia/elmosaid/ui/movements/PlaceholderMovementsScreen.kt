package com.fendalia.elmosaid.ui.movements

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// TEMPORARY placeholder so that MainActivity compiles while issue 7 is open; deleted by that issue.
@Composable
fun MovementsScreen(onNavigateToStockIn: () -> Unit, onNavigateToStockOut: () -> Unit) {
    Text("MovementsScreen")
}
