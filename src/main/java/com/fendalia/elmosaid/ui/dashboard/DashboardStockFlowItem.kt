/*
 * Shows how much stock came in today and how much went out today, as two stat cards side by side
 * across the full width. Both values come from the DashboardStats given to the constructor.
 * Because invoke is a LazyItemScope extension, it only runs inside a lazy list item block. The
 * outgoing card uses errorContainer, the same colour as the out-of-stock card in the alerts row.
 */
package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.DashboardStats
import com.fendalia.elmosaid.util.toQuantityFormat

internal class DashboardStockFlowItem(private val stats: DashboardStats) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights of 1f split the width left after the 8.dp gap in half: a 408.dp row
            // gives each card 200.dp.
            StatCard(
                title = stringResource(R.string.dashboard_stock_in_today),
                value = stats.stockInToday.toQuantityFormat(),
                icon = Icons.Default.ArrowUpward,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.secondaryContainer
            )
            StatCard(
                title = stringResource(R.string.dashboard_stock_out_today),
                value = stats.stockOutToday.toQuantityFormat(),
                icon = Icons.Default.ArrowDownward,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.errorContainer
            )
        }
    }
}
