/*
 * Renders one row of the tree view by index, where each entry pairs a location with its depth,
 * which LocationCard receives as treeDepth.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.fendalia.elmosaid.data.models.Location

internal class LocationTreeItem(
    private val items: List<Pair<Location, Int>>,
    private val onLocationClick: (Location) -> Unit,
    private val onDeleteClick: (Location) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (location, depth) = items[index]
        // The closure captures this location, so keying on callback and location matters: if
        // another location lands at this index, a fresh closure is built instead of reusing the
        // old one.
        val onClick = remember(onLocationClick, location) { { onLocationClick(location) } }
        val onDelete = remember(onDeleteClick, location) { { onDeleteClick(location) } }
        LocationCard(
            location = location,
            treeDepth = depth,
            onLocationClick = onClick,
            onDeleteClick = onDelete
        )
    }
}
