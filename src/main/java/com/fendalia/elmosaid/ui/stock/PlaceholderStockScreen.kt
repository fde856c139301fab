package com.fendalia.elmosaid.ui.stock

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// TEMPORARY placeholder so that MainActivity compiles while issue 6 is open; deleted by that issue.
@Composable
fun StockScreen() {
    Text("StockScreen")
}
