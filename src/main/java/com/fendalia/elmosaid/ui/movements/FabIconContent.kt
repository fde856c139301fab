/*
 * Picks the main floating action button's icon and its spoken label from a shared expanded flag.
 * Both are read from fabExpanded.value inside invoke, so Compose redraws the icon whenever another
 * holder of the same state, such as MovementsFabColumn, changes the flag.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Main FAB icon: close while the menu is expanded, add otherwise. */
internal class FabIconContent(
    private val fabExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The icon and the description test the same flag, so the label read aloud always matches
        // the icon shown.
        Icon(
            imageVector = if (fabExpanded.value) Icons.Default.Close else Icons.Default.Add,
            contentDescription =
                if (fabExpanded.value) "Fermer" else "Nouveau mouvement",
        )
    }
  }
