/*
 * Draws the delete button's content from the shared delete state, showing a small spinner while
 * the state is UiState.Loading and the label otherwise.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendalia.elmosaid.util.UiState

internal class LocationsDeleteButtonContent(private val deleteState: State<UiState<Unit>>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading deleteState.value during composition subscribes this content, so it redraws
        // whenever the delete state changes, and any non-Loading value falls through to the label.
        if (deleteState.value is UiState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onError,
            )
        } else {
            Text("Supprimer")
        }
    }
}
