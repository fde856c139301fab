/*
 * Shows the number of articles and the total stock quantity from a DashboardStats snapshot, as two
 * stat cards side by side across the full width. The invoke extension has a LazyItemScope
 * receiver, so a lazy list item block calls it. Unlike the alert and stock-flow rows, neither card
 * is given a colour, so both use the default colour declared by StatCard.
 */
package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.DashboardStats
import com.fendalia.elmosaid.util.toQuantityFormat

internal class DashboardTotalsItem(private val stats: DashboardStats) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The article count uses plain toString, while the stock total below goes through
            // toQuantityFormat.
            StatCard(
                title = stringResource(R.string.dashboard_total_articles),
                value = stats.totalArticles.toString(),
                icon = Icons.Default.Category,
                modifier = Modifier.weight(1f)
            )
            // With both weights at 1f, a 248.dp row leaves 240.dp after the gap, so each card gets
            // 120.dp.
            StatCard(
                title = stringResource(R.string.dashboard_total_stock),
                value = stats.totalStockQuantity.toQuantityFormat(),
                icon = Icons.Default.Inventory,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
