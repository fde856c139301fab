/*
 * Shows the two stock alerts, the low-stock count and the out-of-stock count from one
 * DashboardStats snapshot, as two stat cards side by side across the full width. The invoke
 * extension needs a LazyItemScope receiver, so it is called from inside a lazy list item block.
 * The card values come only from the stats given to the constructor; titles and colours come from
 * resources and the Material theme.
 */
package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.DashboardStats

internal class DashboardAlertsItem(private val stats: DashboardStats) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both cards have weight 1f, so the width left after the 8.dp gap is split evenly: a
            // 328.dp row gives each card 160.dp.
            StatCard(
                title = stringResource(R.string.dashboard_low_stock),
                value = stats.lowStockCount.toString(),
                icon = Icons.Default.Warning,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.tertiaryContainer
            )
            // The counts are shown with plain toString, while the other dashboard rows format
            // quantities with toQuantityFormat.
            StatCard(
                title = stringResource(R.string.dashboard_out_of_stock),
                value = stats.outOfStockCount.toString(),
                icon = Icons.Default.Error,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.errorContainer
            )
        }
    }
}
