/*
 * Keeps the filtered locations, the selection, the stock flag and the callbacks it is constructed
 * with, and draws them when invoked. It holds no mutable state, so a fresh instance on each
 * recomposition shows the same thing as the previous one.
 */
package com.fendalia.elmosaid.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendalia.elmosaid.data.models.Location

// Dialog body: an empty-state message, or the list of selectable locations.
internal class LocationSelectorDialogBody(
    private val filteredLocations: List<Location>,
    private val selectedLocation: Location?,
    private val showStockCount: Boolean,
    private val onLocationSelected: (Location) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // An empty filter result shows a centred message instead of an empty list.
        if (filteredLocations.isEmpty()) {
            // The message box is shorter than the list's 300 dp, so the dialog shrinks when
            // nothing matches.
            Box(
                modifier = Modifier.fillMaxWidth().height(200.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("Aucun emplacement trouvé")
            }
        } else {
            // The fixed height keeps a long list scrolling inside the dialog.
            LazyColumn(modifier = Modifier.fillMaxWidth().height(300.dp)) {
                // No key is given, so rows are tracked by position; when the filter changes, row
                // state follows the index rather than the location.
                items(filteredLocations) { location ->
                    val isSelected = selectedLocation?.id == location.id
                    // Selection matches by id, not object equality. A tap reports the location
                    // first, then closes the dialog.
                    LocationSelectorItem(location, isSelected, showStockCount, { onLocationSelected.invoke(location); onDismiss.invoke() })
                }
            }
        }
    }
}
