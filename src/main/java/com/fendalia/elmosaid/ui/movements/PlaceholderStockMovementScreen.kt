package com.fendalia.elmosaid.ui.movements

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.fendalia.elmosaid.data.models.MovementType
// TEMPORARY placeholder so that MainActivity compiles while issue 7 is open; deleted by that issue.
@Composable
fun StockMovementScreen(movementType: MovementType, onNavigateToDashboard: () -> Unit, onNavigateBack: () -> Unit) {
    Text("StockMovementScreen")
}
