/*
 * Stacks up to two extended action buttons, stock-out above stock-in, right-aligned with 8 dp
 * between them. A button is left out when its navigation callback is null, so the column can be
 * empty. Every click goes through collapseAndRun, which closes the menu by clearing the shared
 * expanded flag and then runs the callback.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/** Vertical stack of the FABs whose navigation callback is present. */
internal class MovementsFabColumn(
    private val onNavigateToStockOut: (() -> Unit)?,
    private val onNavigateToStockIn: (() -> Unit)?,
    private val fabExpanded: MutableState<Boolean>,
    private val stockOutContent: @Composable RowScope.() -> Unit,
    private val stockInContent: @Composable RowScope.() -> Unit,
) {
  // Collapses the FAB menu before navigating.
  private fun collapseAndRun(run: () -> Unit) {
    // The flag is cleared before run() is called, so the menu is already closed even if the
    // callback throws.
    fabExpanded.value = false
    run()
  }

    @Composable
    operator fun invoke() {
      // Alignment.End lines the right edges up when the two buttons have different widths.
      Column(
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.End,
      ) {
        // The null check smart-casts this private val to a non-null function type, which lets the
        // click lambda hand it to collapseAndRun.
        if (onNavigateToStockOut != null) {
          // Error container colors set the stock-out button apart from the stock-in button below
          // it.
          ExtendedFloatingActionButton(
              onClick = {
                  collapseAndRun(onNavigateToStockOut)
              },
              containerColor = MaterialTheme.colorScheme.errorContainer,
              contentColor = MaterialTheme.colorScheme.onErrorContainer,
              content = stockOutContent,
          )
        }
        if (onNavigateToStockIn != null) {
          ExtendedFloatingActionButton(
              onClick = {
                  collapseAndRun(onNavigateToStockIn)
              },
              containerColor = MaterialTheme.colorScheme.secondaryContainer,
              contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
              content = stockInContent,
          )
        }
      }
    }
  }
