/*
 * Renders one row of the parent-location picker for the location at a given index, tinting the row
 * whose id equals the current parent id. A click hands off to LocationEditDialogSelectAction,
 * which writes that id into the shared parent state and hides the selector, and
 * LocationEditDialogRowLabel draws the name inside the Surface.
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
import com.fendalia.elmosaid.data.models.Location

class LocationEditDialogItemContent(
    private val items: List<Location>,
    private val parentIdState: MutableState<Int?>,
    private val showParentSelectorState: MutableState<Boolean>
) {
    @Composable
    fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // items[index] throws IndexOutOfBoundsException for an index outside items, so this list
        // must be the one the lazy list was sized from.
        val loc = items[index]
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { LocationEditDialogSelectAction(loc, parentIdState, showParentSelectorState)() },
            color = if (parentIdState.value == loc.id) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surface
            }
        ) {
            LocationEditDialogRowLabel(loc, parentIdState).invoke()
        }
        Divider()
    }
}
