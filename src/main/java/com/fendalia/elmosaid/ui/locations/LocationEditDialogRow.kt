/*
 * Renders the picker's "no parent" row, which is tinted while the parent id is null. A click
 * clears the parent and hides the selector. It shares both states with the per-location rows, so
 * choosing this row takes the tint off whichever location row had it.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Parent selector row that clears the parent and closes the selector.
internal class LocationEditDialogRow(
    private val parentIdState: MutableState<Int?>,
    private val showParentSelectorState: MutableState<Boolean>
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Null means "no parent" and is the value the color check below tests, so this
                    // row shows as chosen on the next recomposition.
                    parentIdState.value = null
                    showParentSelectorState.value = false
                },
            color = if (parentIdState.value == null) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surface
            }
        ) {
            ParentIdNoneLabel(parentIdState)()
        }
        Divider()
    }
}
