package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class OutFilterIcon(
    private val filterType: State<String>
) {
    @Composable
    operator fun invoke() {
        // Draws nothing unless the filter equals "OUT" exactly. The comparison is case-sensitive,
        // against a literal.
        if (filterType.value == "OUT") {
          // Null description makes accessibility services skip this icon.
          Icon(
              imageVector = Icons.Default.ArrowDownward,
              contentDescription = null,
              modifier = Modifier.size(18.dp),
          )
        }
    }
  }
