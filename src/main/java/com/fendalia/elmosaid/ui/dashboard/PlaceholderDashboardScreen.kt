package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// TEMPORARY placeholder so that MainActivity compiles while issue 5 is open; deleted by that issue.
@Composable
fun DashboardScreen(shouldRefresh: Boolean) {
    Text("DashboardScreen")
}
