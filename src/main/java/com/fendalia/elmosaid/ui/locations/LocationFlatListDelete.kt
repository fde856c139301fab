/*
 * Binds one location to the delete callback so it can be called without arguments.
 */
package com.fendalia.elmosaid.ui.locations

import com.fendalia.elmosaid.data.models.Location

internal class LocationFlatListDelete(
    private val onDeleteClick: (Location) -> Unit,
    private val location: Location
) {
    operator fun invoke() {
        onDeleteClick(location)
    }
}
