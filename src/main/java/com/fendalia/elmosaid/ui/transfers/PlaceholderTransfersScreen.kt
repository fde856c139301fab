package com.fendalia.elmosaid.ui.transfers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// TEMPORARY placeholder so that MainActivity compiles while issue 8 is open; deleted by that issue.
@Composable
fun TransfersScreen() {
    Text("TransfersScreen")
}
