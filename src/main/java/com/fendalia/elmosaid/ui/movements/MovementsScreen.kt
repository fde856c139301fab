package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.getDisplayPath
import com.fendalia.elmosaid.ui.components.LocationSelectorDialog
import com.fendalia.elmosaid.util.UiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MovementsScreen(
    onNavigateToStockIn: () -> Unit,
    onNavigateToStockOut: () -> Unit,
    viewModel: MovementsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val filterTypeState = viewModel.filterType.collectAsState()
    // The filter icons read the selected type as text; "Tous" (null) matches none of them.
    val filterType = remember { derivedStateOf { filterTypeState.value ?: "" } }
    val filterLocation by viewModel.filterLocation.collectAsState()
    val locations by viewModel.locations.collectAsState()
    val fabExpanded = remember { mutableStateOf(false) }
    var showLocationDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.movements_title)) },
                actions = {
                    MovementsTopBarRefresh(viewModel) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.refresh))
                    }()
                }
            )
        },
        floatingActionButton = {
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (fabExpanded.value) {
                    MovementsFabColumn(
                        onNavigateToStockOut = onNavigateToStockOut,
                        onNavigateToStockIn = onNavigateToStockIn,
                        fabExpanded = fabExpanded,
                        stockOutContent = {
                            Icon(Icons.Default.ArrowDownward, contentDescription = null)
                            Text(stringResource(R.string.movement_out))
                        },
                        stockInContent = {
                            Icon(Icons.Default.ArrowUpward, contentDescription = null)
                            Text(stringResource(R.string.movement_in))
                        }
                    )()
                }
                FloatingActionButton(onClick = { fabExpanded.value = !fabExpanded.value }) {
                    FabIconContent(fabExpanded)()
                }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                viewModel.movementTypes.forEach { (type, label) ->
                    FilterChip(
                        selected = filterTypeState.value == type,
                        onClick = { viewModel.onFilterTypeChange(type) },
                        label = { Text(label) },
                        leadingIcon = when (type) {
                            MovementType.IN.value -> { { InFilterIcon(filterType)() } }
                            MovementType.OUT.value -> { { OutFilterIcon(filterType)() } }
                            MovementType.TRANSFERT.value -> { { TransferFilterIcon(filterType)() } }
                            else -> null
                        }
                    )
                }
            }
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AssistChip(
                    onClick = { showLocationDialog = true },
                    label = { Text(filterLocation?.getDisplayPath() ?: "Tous les emplacements") },
                    leadingIcon = { Icon(Icons.Default.Place, contentDescription = null) }
                )
                if (filterLocation != null) {
                    IconButton(onClick = viewModel::clearLocationFilter) {
                        Icon(Icons.Default.Close, contentDescription = "Effacer le filtre d'emplacement")
                    }
                }
            }
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                when (val state = uiState) {
                    is UiState.Loading -> CircularProgressIndicator()
                    is UiState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.message, color = MaterialTheme.colorScheme.error)
                        Button(onClick = viewModel::loadMovements) { Text(stringResource(R.string.retry)) }
                    }
                    is UiState.Success -> {
                        val movements = state.data
                        if (movements.isEmpty()) {
                            Text(stringResource(R.string.empty_movements))
                        } else {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(16.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                items(
                                    count = movements.size,
                                    key = ItemKeyAt({ it.id }, movements),
                                    contentType = ItemContentTypeAt(DefaultContentType, movements)
                                ) { index ->
                                    MovementsScreenItemContent(movements, this, index)
                                }
                            }
                        }
                    }
                    is UiState.Idle -> {}
                }
            }
        }
    }

    if (showLocationDialog) {
        LocationSelectorDialog(
            locations = locations,
            selectedLocation = filterLocation,
            onLocationSelected = viewModel::onLocationFilterChange,
            onDismiss = { showLocationDialog = false }
        )
    }
}
