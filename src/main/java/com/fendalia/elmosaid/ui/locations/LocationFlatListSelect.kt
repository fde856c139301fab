/*
 * Binds one location to the click callback, giving a no-argument handler for that item.
 */
package com.fendalia.elmosaid.ui.locations

import com.fendalia.elmosaid.data.models.Location

internal class LocationFlatListSelect(
    private val onLocationClick: (Location) -> Unit,
    private val location: Location
) {
    operator fun invoke() {
        onLocationClick(location)
    }
}
