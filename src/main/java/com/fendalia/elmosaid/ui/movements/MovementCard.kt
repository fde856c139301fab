/*
 * Picks a sign and a colour from the movement type, then lays out the movement's details on the
 * left and its type name and signed quantity on the right. The when covers every MovementType
 * value with no else branch, so adding a type will not compile until this mapping handles it.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.getLocationDisplay
import com.fendalia.elmosaid.data.models.getMovementType

/**
 * One movement: article, type, signed quantity, date and where it happened (source → destination
 * for a transfer). Used by the movements list, the dashboard and the transfers list.
 */
@Composable
fun MovementCard(movement: Movement, modifier: Modifier = Modifier) {
    val type = movement.getMovementType()
    // A transfer gets an empty sign, so a transfer of 5 shows "5", while an IN of 5 shows "+5" and
    // an OUT of 5 shows "-5".
    val (sign, color) = when (type) {
        MovementType.IN -> "+" to Color(0xFF2E7D32)
        MovementType.OUT -> "-" to Color(0xFFC62828)
        MovementType.TRANSFERT -> "" to Color(0xFF1565C0)
    }
    Card(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the details column the width the right column leaves, so long names
            // wrap instead of pushing the quantity off the card.
            Column(modifier = Modifier.weight(1f)) {
                // A missing article name falls back to the id, so article 42 with no name shows
                // "Article #42".
                Text(movement.articleName ?: "Article #${movement.articleId}", fontWeight = FontWeight.Bold)
                movement.articleReference?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(movement.getLocationDisplay(), style = MaterialTheme.typography.bodySmall)
                Text(movement.movementDate, style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(type.displayName, color = color)
                Text("$sign${movement.quantity}", color = color, fontWeight = FontWeight.Bold)
            }
        }
    }
}
