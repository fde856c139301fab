package com.fendalia.elmosaid.ui.stock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.Stock
import com.fendalia.elmosaid.data.models.StockStatus
import com.fendalia.elmosaid.data.models.getDisplayPath
import com.fendalia.elmosaid.data.models.getLocationDisplay
import com.fendalia.elmosaid.data.models.getQuantityAsDouble
import com.fendalia.elmosaid.data.models.getStockStatus
import com.fendalia.elmosaid.ui.components.LocationSelectorDialog
import com.fendalia.elmosaid.util.UiState
import com.fendalia.elmosaid.util.toQuantityFormat

/**
 * Stock of the selected company: search, status filter (all / low / out), location filter and
 * refresh (StockTopBarRefresh) over StockViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockScreen(viewModel: StockViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val filterStatus by viewModel.filterStatus.collectAsState()
    val filterLocation by viewModel.filterLocation.collectAsState()
    val locations by viewModel.locations.collectAsState()
    var showLocationDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stock_title)) },
                actions = StockTopBarRefresh(viewModel) as @Composable RowScope.() -> Unit,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { viewModel.onSearchQueryChange(it) },
                label = { Text(stringResource(R.string.search)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(
                    null to R.string.stock_filter_all,
                    StockStatus.LOW_STOCK to R.string.stock_filter_low,
                    StockStatus.OUT_OF_STOCK to R.string.stock_filter_out
                ).forEach { (status, label) ->
                    FilterChip(
                        selected = filterStatus == status,
                        onClick = { viewModel.onFilterChange(status) },
                        label = { Text(stringResource(label)) }
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(onClick = { showLocationDialog = true }, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Default.Place, contentDescription = null)
                    Text(filterLocation?.getDisplayPath() ?: "Tous les emplacements")
                }
                if (filterLocation != null) {
                    IconButton(onClick = { viewModel.clearLocationFilter() }) {
                        Icon(Icons.Default.Clear, contentDescription = "Effacer l'emplacement")
                    }
                }
            }
            when (val state = uiState) {
                is UiState.Success -> {
                    // Re-applied on every change of the search or the status, which do not reload.
                    val filtered = remember(state.data, searchQuery, filterStatus) { viewModel.getFilteredStock(state.data) }
                    if (filtered.isEmpty()) {
                        CenteredText(stringResource(if (state.data.isEmpty()) R.string.empty_stock else R.string.empty_search))
                    } else {
                        LazyColumn(
                            contentPadding = PaddingValues(vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(
                                filtered.size,
                                StockItemKeyProvider({ it.id }, filtered),
                                StockItemContentType(StockItemNullContentType, filtered),
                                StockItemContent(filtered) as @Composable LazyItemScope.(Int) -> Unit
                            )
                        }
                    }
                }
                is UiState.Error -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(8.dp))
                    Button(onClick = { viewModel.loadStock() }) { Text(stringResource(R.string.retry)) }
                }
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
        }
    }

    if (showLocationDialog) {
        LocationSelectorDialog(
            locations = locations,
            selectedLocation = filterLocation,
            onLocationSelected = { viewModel.onLocationFilterChange(it) },
            onDismiss = { showLocationDialog = false }
        )
    }
}

/**
 * The refresh icon that StockTopBarRefresh puts in its IconButton.
 */
val StockRefreshIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, "Rafra\u00eechir", tint = MaterialTheme.colorScheme.onPrimary)
}

/**
 * One stock row (StockItemContent): article name and reference, location, quantity and status.
 */
@Composable
fun StockItem(stock: Stock) {
    val (label, color) = when (stock.getStockStatus()) {
        StockStatus.IN_STOCK -> R.string.stock_in_stock to Color(0xFF2E7D32)
        StockStatus.LOW_STOCK -> R.string.stock_low to Color(0xFFEF6C00)
        StockStatus.OUT_OF_STOCK -> R.string.stock_out to Color(0xFFC62828)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stock.articleName ?: "Article #${stock.articleId}", fontWeight = FontWeight.Bold)
                stock.articleReference?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(stock.getLocationDisplay(), style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(stock.getQuantityAsDouble().toQuantityFormat(), fontWeight = FontWeight.Bold)
                Text(stringResource(label), color = color, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun CenteredText(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(text) }
}
