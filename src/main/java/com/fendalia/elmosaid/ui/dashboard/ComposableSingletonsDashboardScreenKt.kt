/*
 * Holds composable lambdas as fields of a singleton object, so each is built once on first access
 * and the same instance is reused wherever it is passed. Two are lazy-list header items, one is
 * row-scoped label content and one is an icon.
 */
package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R

internal object ComposableSingletonsDashboardScreenKt {
    /**
     * The onPrimary tint suits an icon drawn on a primary-coloured surface; the content
     * description is a fixed literal rather than a string resource.
     */
    val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Rafra\u00eechir", tint = MaterialTheme.colorScheme.onPrimary)
    }

    val retryLabel: @Composable RowScope.() -> Unit = {
        Text("R\u00e9essayer")
    }

    val statisticsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.dashboard_statistics), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    }

    /**
     * The 8 dp spacer sits above the title, separating this header from the list item before it.
     */
    val recentActivityHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.dashboard_recent_activity), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    }
}
