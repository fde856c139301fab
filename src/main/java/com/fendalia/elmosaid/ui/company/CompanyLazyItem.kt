/*
 * Shows one company row in a lazy list, highlighted when its id matches the shared selected-id
 * state; clicking it updates the view model, reports the id, then dismisses.
 */
package com.fendalia.elmosaid.ui.company

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.fendalia.elmosaid.data.models.Company

/**
 * Lazy list item for a single company. Clicking it selects the company,
 * reports its id and dismisses the dialog.
 */
@Composable
internal fun LazyItemScope.CompanyLazyItem(
    index: Int,
    items: List<Any>,
    viewModel: CompanySelectorViewModel,
    onCompanySelected: (Int) -> Unit,
    onDismiss: () -> Unit,
    selectedCompanyIdState: State<Int?>
) {
    // The list holds Any, so the entry at index must be a Company or this cast throws.
    @Suppress("UNCHECKED_CAST")
    val company = items[index] as Company
    val isSelected = selectedCompanyIdState.value == company.id
    // The same click lambda is kept across recompositions until one of these keys changes.
    val onClick = remember(viewModel, company, onCompanySelected, onDismiss) {
        {
            viewModel.selectCompany(company.id)
            onCompanySelected(company.id)
            // Dismissal runs last, after the selection is stored and reported.
            onDismiss()
        }
    }
    CompanyItem(
        company = company,
        isSelected = isSelected,
        onClick = onClick
    )
}
