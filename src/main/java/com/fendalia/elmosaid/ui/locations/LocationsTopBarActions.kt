/*
 * Adds two top bar actions that both go through the view model, one switching the locations screen
 * between tree and list view and the other reloading the locations.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class LocationsTopBarActions(
    private val viewModel: LocationViewModel,
    private val isTreeView: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(onClick = { viewModel.toggleTreeView() }) {
            // Icon and description name the view a tap switches to: when isTreeView is true the
            // list icon and "Vue liste" show, and when false the tree icon and "Vue arbre".
            Icon(
                imageVector = if (isTreeView.value) Icons.Default.List else Icons.Default.AccountTree,
                contentDescription = if (isTreeView.value) "Vue liste" else "Vue arbre"
            )
        }
        IconButton(onClick = { viewModel.loadLocations() }) {
            Text("🔄")
        }
    }
}
