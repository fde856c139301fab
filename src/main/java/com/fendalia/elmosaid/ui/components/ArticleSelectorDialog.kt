/*
 * Three form pieces for stock movements: a dialog listing articles to pick from, a tappable card
 * that shows the current pick, and the quantity and notes fields with their error lines. None of
 * them holds state of its own. Values come in as parameters and edits go out through callbacks, so
 * the calling screen owns every field.
 */
package com.fendalia.elmosaid.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.data.models.Article

/**
 * Picks one article of the list; a tap reports it, then closes. Used by the stock in/out and
 * transfers forms.
 */
@Composable
fun ArticleSelectorDialog(
    articles: List<Article>,
    onArticleSelected: (Article) -> Unit,
    onDismiss: () -> Unit
) {
    // A tap outside and the Close button both only dismiss; nothing is reported unless a row is
    // tapped.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Choisir un article") },
        text = {
            if (articles.isEmpty()) {
                // An empty list shows a message rather than a list of zero height.
                Text("Aucun article")
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth().height(300.dp)) {
                    // Keying by article id keeps rows stable across updates, and two articles with
                    // the same id would make Compose throw.
                    items(articles, key = { it.id }) { article ->
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .clickable { onArticleSelected(article); onDismiss() }
                                .padding(vertical = 10.dp)
                        ) {
                            Text(article.name)
                            Text(article.reference, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) }
        }
    )
}

/** A form field showing the chosen value (or a prompt); a tap opens its selector. */
@Composable
fun SelectorField(label: String, value: String, onClick: () -> Unit) {
    // OutlinedCard's onClick makes the whole card the tap target. The value is shown exactly as
    // given, so the caller must supply the prompt text when nothing is chosen yet.
    OutlinedCard(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelMedium)
            Text(value, fontWeight = FontWeight.Medium)
        }
    }
}

/** Quantity and notes of a stock in / stock out or transfer form, then its validation and create errors. */
@Composable
fun QuantityNotesFields(
    quantity: String,
    onQuantityChange: (String) -> Unit,
    notes: String,
    onNotesChange: (String) -> Unit,
    enabled: Boolean,
    validationError: String?,
    createError: String?
) {
    // The decimal keyboard only shapes input and any text can still arrive, so the caller's
    // validation has to parse the string.
    OutlinedTextField(
        value = quantity,
        onValueChange = onQuantityChange,
        label = { Text(stringResource(R.string.stock_quantity)) },
        singleLine = true,
        enabled = enabled,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth()
    )
    // Unlike quantity, notes are not limited to one line, and both fields share the enabled flag
    // so they lock together.
    OutlinedTextField(
        value = notes,
        onValueChange = onNotesChange,
        label = { Text(stringResource(R.string.movement_notes)) },
        enabled = enabled,
        modifier = Modifier.fillMaxWidth()
    )
    // When both errors are set, they show one under the other; a null hides its line.
    validationError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    createError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
}
