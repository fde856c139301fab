package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.getDisplayPath
import com.fendalia.elmosaid.ui.components.ArticleSelectorDialog
import com.fendalia.elmosaid.ui.components.LocationSelectorDialog
import com.fendalia.elmosaid.ui.components.QuantityNotesFields
import com.fendalia.elmosaid.ui.components.SelectorField
import com.fendalia.elmosaid.util.UiState
import com.fendalia.elmosaid.util.toQuantityFormat

/** Stock in (IN) or stock out (OUT) form: article, location, quantity, notes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockMovementScreen(
    movementType: MovementType,
    onNavigateToDashboard: () -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: StockMovementViewModel = hiltViewModel()
) {
    val articles by viewModel.articles.collectAsState()
    val locations by viewModel.locations.collectAsState()
    val selectedArticle by viewModel.selectedArticle.collectAsState()
    val selectedLocation by viewModel.selectedLocation.collectAsState()
    val quantity by viewModel.quantity.collectAsState()
    val notes by viewModel.notes.collectAsState()
    val availableQuantity by viewModel.availableQuantity.collectAsState()
    val createState by viewModel.createState.collectAsState()
    val validationError by viewModel.validationError.collectAsState()
    var showArticleDialog by remember { mutableStateOf(false) }
    var showLocationDialog by remember { mutableStateOf(false) }
    val isStockIn = movementType == MovementType.IN
    val isLoading = createState is UiState.Loading

    LaunchedEffect(createState) {
        if (createState is UiState.Success) {
            viewModel.resetForm()
            viewModel.resetCreateState()
            onNavigateToDashboard()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (isStockIn) R.string.movement_in else R.string.movement_out)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SelectorField(
                label = "Article",
                value = selectedArticle?.let { "${it.name} (${it.reference})" } ?: "Sélectionner un article",
                onClick = { showArticleDialog = true }
            )
            SelectorField(
                label = "Emplacement",
                value = selectedLocation?.getDisplayPath() ?: "Sélectionner un emplacement",
                onClick = { showLocationDialog = true }
            )
            if (selectedArticle != null && selectedLocation != null) {
                Text(
                    "${stringResource(R.string.stock_available)} : ${availableQuantity.toQuantityFormat()}",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            QuantityNotesFields(
                quantity, viewModel::onQuantityChange, notes, viewModel::onNotesChange, enabled = !isLoading,
                validationError = validationError, createError = (createState as? UiState.Error)?.message
            )
            Button(
                onClick = { if (isStockIn) viewModel.createStockIn() else viewModel.createStockOut() },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text(if (isStockIn) "Enregistrer l'entrée" else "Enregistrer la sortie")
                }
            }
        }
    }

    if (showArticleDialog) {
        ArticleSelectorDialog(
            articles = articles,
            onArticleSelected = viewModel::selectArticle,
            onDismiss = { showArticleDialog = false }
        )
    }
    if (showLocationDialog) {
        LocationSelectorDialog(
            locations = locations,
            selectedLocation = selectedLocation,
            onLocationSelected = viewModel::selectLocation,
            onDismiss = { showLocationDialog = false },
            showStockCount = true
        )
    }
}
