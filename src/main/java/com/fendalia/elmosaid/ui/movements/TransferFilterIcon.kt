/*
 * Marks the transfer filter with a small horizontal swap arrow. The filter is read from a Compose
 * State, so the icon follows filter changes on recomposition.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.data.models.MovementType

internal class TransferFilterIcon(
    private val filterType: State<String>
) {
    @Composable
    operator fun invoke() {
        // This is an exact, case-sensitive match against the TRANSFERT type's value, so any other
        // string draws nothing.
        if (filterType.value == MovementType.TRANSFERT.value) {
          // The null description and the 18 dp size match the IN and OUT filter icons.
          Icon(
              imageVector = Icons.Default.SwapHoriz,
              contentDescription = null,
              modifier = Modifier.size(18.dp),
          )
        }
    }
  }
