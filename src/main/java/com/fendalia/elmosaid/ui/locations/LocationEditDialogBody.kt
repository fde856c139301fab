/*
 * Renders the form body for editing a location: name, a read-only parent field, address, notes, an
 * "active" switch and an optional error line. Each input writes straight into a MutableState
 * passed in by the caller, so the caller reads the edited values from those same states. Tapping
 * the parent field only sets showParentSelectorState to true; the caller must show the selector
 * and supply the new parentLocation.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.data.models.Location

/**
 * parentLocation and error are plain values rather than states, so a changed parent name or
 * message only shows once a new instance is built with them.
 */
internal class LocationEditDialogBody(
    private val nameState: MutableState<String>,
    private val parentLocation: Location?,
    private val addressState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val error: String?,
    private val showParentSelectorState: MutableState<Boolean>,
    private val parentIdState: MutableState<Int?>,
    private val isActiveState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The field is flagged whenever the name is empty or whitespace only, e.g. "  ", but
            // nothing here stops the caller from saving it.
            OutlinedTextField(value = nameState.value, onValueChange = { nameState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nom") }, isError = nameState.value.isBlank(), singleLine = true)
            // Read-only field; tapping it opens the parent selector
            OutlinedTextField(
                value = parentLocation?.name ?: "Aucun (racine)",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth().clickable { showParentSelectorState.value = true },
                readOnly = true,
                enabled = false, // an enabled text field takes the tap itself and the clickable never fires
                label = { Text("Emplacement parent") },
                trailingIcon = { ParentIdTrailingIcon(parentIdState) }
            )
            OutlinedTextField(value = addressState.value, onValueChange = { addressState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Adresse") }, singleLine = true)
            // maxLines = 3 only limits the field's height; longer notes scroll inside it rather
            // than being cut off.
            OutlinedTextField(value = notesState.value, onValueChange = { notesState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Notes") }, maxLines = 3)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Actif")
                Switch(checked = isActiveState.value, onCheckedChange = { isActiveState.value = it })
            }
            // The line appears only for a non-null error; an empty string still counts and lays
            // out an empty text line.
            if (error != null) Text(text = error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}
