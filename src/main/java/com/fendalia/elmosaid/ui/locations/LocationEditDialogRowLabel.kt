/*
 * Draws a location's name with 16dp padding, in bold when that location is the chosen parent.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.data.models.Location

internal class LocationEditDialogRowLabel(
    private val loc: Location,
    private val parentIdState: MutableState<Int?>
) {
    @Composable
    fun invoke() {
        Text(
            text = loc.name,
            modifier = Modifier.padding(16.dp),
            fontWeight = if (parentIdState.value == loc.id) {
                FontWeight.Bold
            } else {
                FontWeight.Normal
            }
        )
    }
}
