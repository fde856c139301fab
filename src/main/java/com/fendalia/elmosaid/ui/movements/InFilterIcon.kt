/*
 * Marks the incoming movement filter with a small upward arrow. The filter string is read from a
 * Compose State inside invoke, so the arrow appears or disappears on recomposition whenever that
 * filter changes to or from the IN type's value.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.data.models.MovementType

internal class InFilterIcon(
    private val filterType: State<String>
) {
    @Composable
    operator fun invoke() {
        // Draws nothing unless the filter equals the value of MovementType.IN exactly. The
        // comparison is case-sensitive.
        if (filterType.value == MovementType.IN.value) {
          // A null content description makes accessibility services skip the arrow, and the size
          // is fixed at 18 dp.
          Icon(
              imageVector = Icons.Default.ArrowUpward,
              contentDescription = null,
              modifier = Modifier.size(18.dp),
          )
        }
    }
  }
