/*
 * Shows a back arrow only when a back callback was given, so passing null hides the button
 * entirely.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class LocationsTopBarNavigation(private val onNavigateBack: (() -> Unit)?) {
    @Composable
    operator fun invoke() {
        if (onNavigateBack != null) {
            // The null check above smart-casts the private val, so it can be passed straight in as
            // onClick.
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Retour")
            }
        }
    }
}
