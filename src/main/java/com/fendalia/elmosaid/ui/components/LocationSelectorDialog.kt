/*
 * Holds the search text of a location picker and filters the given locations by it on each
 * recomposition. It passes the filtered list to LocationSelectorDialogBody for display.
 * LocationSelectorItem draws one row: a check icon for the chosen location, its display path and,
 * when asked, its stock count.
 */
package com.fendalia.elmosaid.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.getDisplayPath

/**
 * Picks one location: a search over the names, the list (LocationSelectorDialogBody) and a close
 * action. Shared by the stock, movements, stock in/out and transfers screens.
 */
@Composable
fun LocationSelectorDialog(
    locations: List<Location>,
    selectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onDismiss: () -> Unit,
    showStockCount: Boolean = false,
    title: String = "Choisir un emplacement"
) {
    // The query lives only while the dialog is in the composition, so reopening the dialog starts
    // with an empty search.
    var query by remember { mutableStateOf("") }
    // Matching is a case-insensitive substring test on the display path, with the query trimmed
    // first. For example, a query of "  abc " becomes "abc" and matches a path holding "ABC". A
    // query made only of spaces counts as blank and keeps every location.
    val filteredLocations = locations.filter {
        query.isBlank() || it.getDisplayPath().contains(query.trim(), ignoreCase = true)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    label = { Text(stringResource(R.string.search)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // A new body object is built on each recomposition, and the trailing () invokes it
                // at once, so it renders inside this column.
                LocationSelectorDialogBody(filteredLocations, selectedLocation, showStockCount, onLocationSelected, onDismiss)()
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) }
        }
    )
}

@Composable
internal fun LocationSelectorItem(
    location: Location,
    isSelected: Boolean,
    showStockCount: Boolean,
    onClick: () -> Unit
) {
    // The whole row is clickable, and the stock line appears only when showStockCount is set.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (isSelected) Icons.Default.CheckCircle else Icons.Default.Place,
            contentDescription = null,
            tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(location.getDisplayPath())
            if (showStockCount) {
                Text("${location.stockCount} article(s) en stock", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
