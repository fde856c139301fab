/*
 * Draws the dashboard from DashboardViewModel's flows. The top bar shows the company name, a
 * company switch for super admins and a refresh button. The body shows a spinner, an error with a
 * retry button, or the statistics list. DashboardContent lays the stats out as a header, three
 * stat items, a second header and the recent movements drawn with MovementCard. StatCard is a
 * reusable tinted card of icon, value and title, and the company dialog is controlled by local
 * state.
 */
package com.fendalia.elmosaid.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.DashboardStats
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.isSuperAdmin
import com.fendalia.elmosaid.ui.company.CompanySelectorDialog
import com.fendalia.elmosaid.ui.movements.MovementCard
import com.fendalia.elmosaid.util.UiState

/**
 * Statistics of the selected company, its name in the top bar, a refresh action and, for a super
 * admin, the company switch. shouldRefresh = true asks for a reload.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    shouldRefresh: Boolean,
    viewModel: DashboardViewModel = hiltViewModel()
) {
    // currentUser and selectedCompanyName come from their own flows, so the top bar updates
    // independently of the stats loading state.
    val uiState by viewModel.uiState.collectAsState()
    val currentUser by viewModel.currentUser.collectAsState()
    val selectedCompanyName by viewModel.selectedCompanyName.collectAsState()
    // Kept across recompositions but not across configuration changes, because remember rather
    // than rememberSaveable holds it.
    var showCompanySelector by remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect reruns only when the flag changes. Going from false to true
    // refreshes once, true staying true does nothing more, and false never refreshes.
    LaunchedEffect(shouldRefresh) {
        if (shouldRefresh) viewModel.refresh()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(stringResource(R.string.dashboard_title))
                        selectedCompanyName?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                    }
                },
                actions = {
                    if (currentUser?.isSuperAdmin() == true) {
                        IconButton(onClick = { showCompanySelector = true }) {
                            Icon(Icons.Default.Business, stringResource(R.string.switch_company))
                        }
                    }
                    IconButton(onClick = { viewModel.refresh() }, content = ComposableSingletonsDashboardScreenKt.refreshIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary, titleContentColor = MaterialTheme.colorScheme.onPrimary, actionIconContentColor = MaterialTheme.colorScheme.onPrimary)
            )
        }
    ) { innerPadding ->
        when (val state = uiState) {
            is UiState.Loading -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is UiState.Error -> Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(state.message, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(16.dp))
                // Retry calls the same refresh as the top-bar action.
                Button(onClick = { viewModel.refresh() }, content = ComposableSingletonsDashboardScreenKt.retryLabel)
            }
            is UiState.Success -> DashboardContent(state.data, Modifier.padding(innerPadding))
            else -> {}
        }
    }

    // The dialog is drawn after the Scaffold, so it overlays the whole screen. onCompanySelected
    // does nothing here, and the flag is cleared only through onDismiss.
    if (showCompanySelector) {
        // The view model reloads on its own when the stored selection changes.
        CompanySelectorDialog(
            onCompanySelected = {},
            onDismiss = { showCompanySelector = false }
        )
    }
}

/**
 * The modifier carries the scaffold's inner padding, and fillMaxSize is added after it, so the
 * list fills the space below the top bar.
 */
@Composable
private fun DashboardContent(stats: DashboardStats, modifier: Modifier = Modifier) {
    val recentMovements = stats.recentMovements
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item(content = ComposableSingletonsDashboardScreenKt.statisticsHeader)
        item { with(DashboardTotalsItem(stats)) { invoke() } }
        item { with(DashboardStockFlowItem(stats)) { invoke() } }
        item { with(DashboardAlertsItem(stats)) { invoke() } }
        item(content = ComposableSingletonsDashboardScreenKt.recentActivityHeader)
        // An empty list adds a message item, and the items call below then adds nothing because
        // its count is zero.
        if (recentMovements.isEmpty()) {
            item { Text(stringResource(R.string.empty_movements)) }
        }
        // Each movement row is keyed by its Movement id, so ids must be unique within
        // recentMovements, and every row gets a null content type.
        @Suppress("UNCHECKED_CAST")
        items(
            count = recentMovements.size,
            key = DashboardItemsKey({ (it as Movement).id }, recentMovements) as (Int) -> Any,
            contentType = { index -> DashboardItemsNullContentType(recentMovements[index]) }
        ) { index ->
            MovementCard(recentMovements[index])
        }
    }
}

/**
 * The colour defaults to the theme's primary container, and the icon has no content description
 * because the title names the value.
 */
@Composable
fun StatCard(
    title: String,
    value: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primaryContainer
) {
    Card(modifier = modifier, colors = CardDefaults.cardColors(containerColor = color)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.height(8.dp))
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(title, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
