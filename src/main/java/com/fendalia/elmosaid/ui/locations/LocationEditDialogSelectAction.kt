/*
 * Click action that makes the given location the parent and closes the selector by writing both
 * shared states.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.runtime.MutableState
import com.fendalia.elmosaid.data.models.Location

internal class LocationEditDialogSelectAction(
    private val loc: Location,
    private val parentIdState: MutableState<Int?>,
    private val showParentSelectorState: MutableState<Boolean>
) {
    operator fun invoke() {
        parentIdState.value = loc.id
        showParentSelectorState.value = false
    }
}
