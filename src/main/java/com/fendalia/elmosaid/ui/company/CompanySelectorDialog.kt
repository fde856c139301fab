/*
 * Shows a dialog driven by CompanySelectorViewModel's state: a spinner while loading, the error
 * message, an empty notice, or a scrolling list of companies. Each row receives the list, the view
 * model, both callbacks and the selected-id state, so the row handles its own tap. CompanyItem
 * draws one company and marks the selected one with a check icon, primary tint and bold name.
 */
package com.fendalia.elmosaid.ui.company

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.Company
import com.fendalia.elmosaid.util.UiState

/**
 * Lists the view model's companies (id 1 left out); a tap stores the choice, reports its id and
 * closes the dialog.
 */
@Composable
fun CompanySelectorDialog(
    onCompanySelected: (Int) -> Unit,
    onDismiss: () -> Unit,
    viewModel: CompanySelectorViewModel = hiltViewModel()
) {
    // The selected id is passed down as a State, not its value, so this function never reads it
    // and a selection change doesn't recompose the dialog itself.
    val uiState by viewModel.uiState.collectAsState()
    val selectedCompanyIdState = viewModel.selectedCompanyId.collectAsState()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.select_company)) },
        text = {
            Box(modifier = Modifier.fillMaxWidth().height(300.dp), contentAlignment = Alignment.Center) {
                // Binding the state to a local lets the smart cast reach message and data; any
                // other state, such as Idle, leaves the box empty.
                when (val state = uiState) {
                    is UiState.Loading -> CircularProgressIndicator()
                    is UiState.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                    is UiState.Success -> if (state.data.isEmpty()) {
                        Text(stringResource(R.string.no_companies))
                    } else {
                        val companies: List<Any> = state.data
                        // The list has the same fixed height as the box, so a long list scrolls
                        // inside the dialog instead of growing it.
                        LazyColumn(modifier = Modifier.fillMaxWidth().height(300.dp)) {
                            // The key lambda reads each item's Company id, so rows keep their
                            // state across updates; ids must be unique, because Compose rejects
                            // duplicate keys in a lazy list.
                            @Suppress("UNCHECKED_CAST")
                            items(
                                count = companies.size,
                                key = ItemKeyAt({ (it as Company).id }, companies) as (Int) -> Any,
                                contentType = ItemContentTypeAt(NullContentType, companies)
                            ) { index ->
                                CompanyLazyItem(index, companies, viewModel, onCompanySelected, onDismiss, selectedCompanyIdState)
                            }
                        }
                    }
                    else -> {}
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) }
        }
    )
}

/**
 * The whole row is the tap target. The description line appears only when it is non-null, and the
 * icon has no content description because the name beside it says what it is.
 */
@Composable
fun CompanyItem(company: Company, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (isSelected) Icons.Default.CheckCircle else Icons.Default.Business,
            contentDescription = null,
            tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(company.name, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)
            company.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
