/*
 * Wraps a caller-supplied icon in an icon button whose click calls the view model's loadMovements
 * directly, with no feedback of its own.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Top bar action that reloads the movements. */
internal class MovementsTopBarRefresh(
    private val viewModel: MovementsViewModel,
    private val icon: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = viewModel::loadMovements,
            content = icon,
        )
    }
  }
