/*
 * Renders one row of the flat locations list by index: it looks up the location, binds the click
 * and delete callbacks to it, and hands them to LocationCard at tree depth zero.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.fendalia.elmosaid.data.models.Location

internal class LocationFlatItem(
    private val items: List<Location>,
    private val onLocationClick: (Location) -> Unit,
    private val onDeleteClick: (Location) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val location = items[index]
        // Keying remember on both callback and location rebuilds the bound reference only when one
        // of them changes, so LocationCard gets the same lambda across recompositions.
        val onClick = remember(onLocationClick, location) { LocationFlatListSelect(onLocationClick, location)::invoke }
        val onDelete = remember(onDeleteClick, location) { LocationFlatListDelete(onDeleteClick, location)::invoke }
        LocationCard(location = location, treeDepth = 0, onLocationClick = onClick, onDeleteClick = onDelete)
    }
}
