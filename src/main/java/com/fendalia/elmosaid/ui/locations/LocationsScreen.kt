/*
 * Builds the Compose screen that lists, creates, edits and deletes stock locations, either as a
 * flat list or as an indented tree, with search and an "active only" switch. LocationsScreen reads
 * every list, filter and operation state from LocationViewModel and sends all changes back to it;
 * it keeps only which dialog is open and which location is about to be deleted. Tapping a card
 * selects that location and opens LocationEditDialog in edit mode, while the add button clears the
 * selection for create mode. A dialog closes only once the matching create or delete state turns
 * to Success, and the screen then resets that state so the next opening starts clean. LocationCard
 * draws one row for both list modes, shifted right by its tree depth.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.getDisplayPath
import com.fendalia.elmosaid.data.models.hasChildren
import com.fendalia.elmosaid.data.models.hasStock
import com.fendalia.elmosaid.data.models.isActiveLocation
import com.fendalia.elmosaid.util.UiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationsScreen(
    model: LocationViewModel = hiltViewModel(),
    onNavigateBack: (() -> Unit)? = null
) {
    // Each flow is collected as Compose state, so any change in the view model recomposes the
    // screen.
    val uiState by model.uiState.collectAsState()
    val treeState by model.treeState.collectAsState()
    val isTreeView by model.isTreeView.collectAsState()
    val searchQuery by model.searchQuery.collectAsState()
    val showActiveOnly by model.showActiveOnly.collectAsState()
    val selectedLocation by model.selectedLocation.collectAsState()
    val createState by model.createState.collectAsState()
    val deleteState by model.deleteState.collectAsState()

    // These flags use plain remember, so they last across recompositions but not across a
    // configuration change, unlike the view-model state above.
    var showCreateDialog by remember { mutableStateOf(false) }
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }
    var locationToDelete by remember { mutableStateOf<Location?>(null) }

    // The effect restarts each time createState changes. Only Success closes the dialog and resets
    // the state; an Error leaves the dialog open so it can show the message.
    LaunchedEffect(createState) { if (createState is UiState.Success) { showCreateDialog = false; model.resetCreateState() } }
    // Success clears both the flag and the pending location. On any other delete state the
    // confirmation dialog stays open.
    LaunchedEffect(deleteState) { if (deleteState is UiState.Success) { showDeleteConfirmDialog = false; locationToDelete = null; model.resetDeleteState() } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Emplacements") },
                navigationIcon = { LocationsTopBarNavigation(onNavigateBack)() },
                actions = { LocationsTopBarActions(model, model.isTreeView.collectAsState())(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary, titleContentColor = MaterialTheme.colorScheme.onPrimary, actionIconContentColor = MaterialTheme.colorScheme.onPrimary, navigationIconContentColor = MaterialTheme.colorScheme.onPrimary)
            )
        },
        floatingActionButton = { FloatingActionButton(onClick = { model.selectLocation(null); showCreateDialog = true }, containerColor = MaterialTheme.colorScheme.primary) { Icon(Icons.Default.Add, "Nouvel emplacement") } }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Every keystroke goes to the view model. In flat mode the screen filters with
            // getFilteredLocations, while tree mode shows treeState exactly as it arrives.
            OutlinedTextField(value = searchQuery, onValueChange = { model.onSearchQueryChange(it) }, placeholder = { Text("Rechercher...") }, singleLine = true, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
            // The switch does not send its new value. It asks the model to flip showActiveOnly,
            // and the switch redraws from the collected state.
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Switch(checked = showActiveOnly, onCheckedChange = { model.toggleShowActiveOnly() })
                Spacer(Modifier.width(8.dp))
                Text("Actifs uniquement")
            }
            // The two modes read separate states, so each mode has its own loading, error and
            // empty handling.
            if (isTreeView) {
                // Any UiState case other than Loading, Success or Error draws nothing under the
                // search row.
                when (val state = treeState) {
                    is UiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    is UiState.Success -> if (state.data.isEmpty()) EmptyLocationsMessage() else LocationTreeList(state.data, { model.selectLocation(it); showCreateDialog = true }, { locationToDelete = it; showDeleteConfirmDialog = true })
                    is UiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(state.message.orEmpty(), color = MaterialTheme.colorScheme.error) }
                    else -> {}
                }
            } else {
                // The empty check runs on the unfiltered data. If the filters leave nothing,
                // LocationFlatList gets an empty list and no empty message is shown.
                when (val state = uiState) {
                    is UiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    is UiState.Success -> if (state.data.isEmpty()) EmptyLocationsMessage() else LocationFlatList(model.getFilteredLocations(state.data), { model.selectLocation(it); showCreateDialog = true }, { locationToDelete = it; showDeleteConfirmDialog = true })
                    is UiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(state.message.orEmpty(), color = MaterialTheme.colorScheme.error) }
                    else -> {}
                }
            }
        }
    }

    // Parent choices come from the flat uiState list, or an empty list before it has loaded. A
    // non-null selectedLocation sends the save to updateLocation with its id; otherwise the save
    // creates a new location. Cancelling clears both the selection and createState.
    if (showCreateDialog) {
        LocationEditDialog(selectedLocation, (uiState as? UiState.Success)?.data ?: emptyList(), createState is UiState.Loading, (createState as? UiState.Error)?.message, { name, parentId, address, notes, isActive -> if (selectedLocation != null) model.updateLocation(selectedLocation!!.id, name, parentId, address, notes, isActive) else model.createLocation(name, parentId, address, notes, isActive) }, { showCreateDialog = false; model.selectLocation(null); model.resetCreateState() })
    }

    // Both conditions are needed because the dialog text dereferences locationToDelete. The
    // confirm button stays disabled while deleteState is Loading, which prevents a second request.
    if (showDeleteConfirmDialog && locationToDelete != null) {
        AlertDialog(onDismissRequest = { showDeleteConfirmDialog = false; locationToDelete = null }, confirmButton = { Button(onClick = { model.deleteLocation(locationToDelete!!.id) }, enabled = deleteState !is UiState.Loading, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { LocationsDeleteButtonContent(model.deleteState.collectAsState())(this) } }, dismissButton = { TextButton(onClick = { showDeleteConfirmDialog = false; locationToDelete = null }) { Text("Annuler") } }, title = { Text("Supprimer l'emplacement") }, text = { Column {
            // The two warnings below depend on the hasChildren and hasStock helpers and do not
            // block the delete.
            Text("Voulez-vous vraiment supprimer \"${locationToDelete!!.name}\" ?")
            if (locationToDelete!!.hasChildren()) { Spacer(Modifier.height(8.dp)); Text("Attention: Cet emplacement a des sous-emplacements.", color = MaterialTheme.colorScheme.error) }
            if (locationToDelete!!.hasStock()) { Spacer(Modifier.height(8.dp)); Text("Attention: Cet emplacement contient du stock.", color = MaterialTheme.colorScheme.error) }
        } })
    }
}

@Composable
private fun LocationEditDialog(location: Location?, list: List<Location>, isLoading: Boolean, error: String?, onSave: (String, Int?, String?, String?, Boolean) -> Unit, onDismiss: () -> Unit) {
    // Keying on location rebuilds every field when a different location is passed in, so edit
    // fields never carry over from a previous location or from create mode.
    val name = remember(location) { mutableStateOf(location?.name ?: "") }
    val parentId = remember(location) { mutableStateOf(location?.parentLocationId) }
    val address = remember(location) { mutableStateOf(location?.address ?: "") }
    val notes = remember(location) { mutableStateOf(location?.notes ?: "") }
    // A new location starts as active; an existing one starts from isActiveLocation().
    val isActive = remember(location) { mutableStateOf(location?.isActiveLocation() ?: true) }
    // The selector flag is not keyed on location, so it stays as it is when the edited location
    // changes.
    val showParentSelector = remember { mutableStateOf(false) }
    // Null when parentId is not in list, for example when the current parent was filtered out. The
    // field then reads "Aucun (racine)", but the old parentId is still saved.
    val selectedParent = remember(parentId.value, list) { list.find { it.id == parentId.value } }
    // A location cannot be its own parent
    val availableParents = remember(location, list) { if (location == null) list else list.filter { it.id != location.id } }

    // Save sends the current field values exactly as they stand; this dialog does not check them.
    // The button is disabled while the create or update is Loading.
    AlertDialog(onDismissRequest = onDismiss, confirmButton = { TextButton(onClick = { onSave(name.value, parentId.value, address.value, notes.value, isActive.value) }, enabled = !isLoading) { Text("Enregistrer") } }, dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } }, title = { Text(if (location == null) "Nouvel emplacement" else "Modifier l'emplacement") }, text = { LocationEditDialogBody(name, selectedParent, address, notes, error, showParentSelector, parentId, isActive)() })

    if (showParentSelector.value) {
        // The parent picker opens as a second dialog over the edit dialog. Closing it keeps
        // whatever parentId was last chosen in the rows.
        AlertDialog(onDismissRequest = { showParentSelector.value = false }, confirmButton = { TextButton(onClick = { showParentSelector.value = false }) { Text("Fermer") } }, title = { Text("Choisir l'emplacement parent") }, text = { LazyColumn(modifier = Modifier.fillMaxWidth().height(300.dp)) {
            // The first fixed row comes before the candidate parents and is built from the same
            // parentId and selector states.
            item { LocationEditDialogRow(parentId, showParentSelector).invoke(this) }
            // Rows are keyed by Location.id. LazyColumn needs unique keys, so two locations with
            // the same id in the list would fail here.
            items(availableParents.size, LocationEditDialogItemKey(Location::id, availableParents), LocationEditDialogItemContentType(LocationEditDialogDefaultContentType, availableParents)) { index -> LocationEditDialogItemContent(availableParents, parentId, showParentSelector).invoke(this, index) }
        } })
    }
}

@Composable
private fun EmptyLocationsMessage() {
    // The same message is used in both modes whenever a loaded list is empty.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Default.Place, null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(8.dp))
            Text("Aucun emplacement")
        }
    }
}

@Composable
private fun LocationFlatList(list: List<Location>, onEdit: (Location) -> Unit, onDelete: (Location) -> Unit) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keys come from Location.id so rows keep their state when filtering reorders or removes
        // items.
        items(list.size, LocationFlatListKeySelector(Location::id, list), LocationFlatListContentTypeSelector(LocationFlatListDefaultContentType, list)) { LocationFlatItem(list, onEdit, onDelete)(this, it) }
    }
}

@Composable
private fun LocationTreeList(list: List<Pair<Location, Int>>, onEdit: (Location) -> Unit, onDelete: (Location) -> Unit) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The key lambda takes the Location out of each Pair and uses its id, so tree rows are
        // keyed the same way as flat rows.
        items(list.size, LocationTreeKey({ ((it as Pair<*, *>).first as Location).id }, list) as (Int) -> Any, LocationTreeContentType(LocationTreeNullContentType, list)) { LocationTreeItem(list, onEdit, onDelete)(this, it) }
    }
}

@Composable
internal fun LocationCard(location: Location, treeDepth: Int, onLocationClick: () -> Unit, onDeleteClick: () -> Unit) {
    // The indent is 24 dp per level, so a depth of 2 gives 48 dp of start padding. Tapping the
    // card opens it for editing; the delete icon has its own click handler.
    Card(modifier = Modifier.fillMaxWidth().padding(start = (treeDepth * 24).dp).clickable(onClick = onLocationClick)) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Inactive locations get a muted icon and an "(Inactif)" label next to the name.
            Icon(Icons.Default.Place, null, tint = if (location.isActiveLocation()) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(location.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    if (!location.isActiveLocation()) { Spacer(Modifier.width(8.dp)); Text("(Inactif)", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall) }
                }
                // The path line appears only when the location has a parent name; root locations
                // show just their name.
                if (location.parentLocationName != null) Text(location.getDisplayPath(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                if (location.address != null) Text(location.address, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Each count appears only when it is above zero; for example, a childCount of
                    // 3 reads "3 sous-emplacements".
                    if (location.childCount > 0) Text("${location.childCount} sous-emplacements", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    if (location.stockCount > 0) Text("${location.stockCount} articles", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                }
            }
            IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, "Supprimer") }
        }
    }
}

/**
 * Trailing icon of the edit dialog's parent field: with a parent chosen, a button that clears it
 * (the location becomes a root); with none, the drop-down arrow of the selector.
 */
@Composable
internal fun ParentIdTrailingIcon(parentIdState: MutableState<Int?>) {
    // Setting the state to null makes the dialog's selectedParent lookup, keyed on parentId, find
    // nothing, so the field shows no parent.
    if (parentIdState.value != null) IconButton(onClick = { parentIdState.value = null }) { Icon(Icons.Default.Clear, "Aucun parent") }
    else Icon(Icons.Default.ArrowDropDown, null)
}
