/*
 * Shows the "no parent" choice of the parent selector, drawn in bold while parentIdState holds
 * null, so that it reads as the current selection.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ParentIdNoneLabel(private val parentIdState: MutableState<Int?>) {
    @Composable
    operator fun invoke() {
        // parentIdState is read during composition, so any change to it redraws the label with the
        // matching weight.
        Text(
            text = "Aucun (racine)",
            modifier = Modifier.padding(16.dp),
            fontWeight = if (parentIdState.value == null) FontWeight.Bold else FontWeight.Normal
        )
    }
}
