package com.fendalia.elmosaid.ui.locations

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// TEMPORARY placeholder so that MainActivity compiles while issue 9 is open; deleted by that issue.
@Composable
fun LocationsScreen(onNavigateBack: () -> Unit) {
    Text("LocationsScreen")
}
