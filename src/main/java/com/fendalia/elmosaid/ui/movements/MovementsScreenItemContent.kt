/*
 * Draws the movement at the given index as a card for one slot of a lazy list, so the index must
 * lie within the list.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.fendalia.elmosaid.data.models.Movement

@Composable
fun MovementsScreenItemContent(
    items: List<Movement>,
    scope: LazyItemScope,
    index: Int
) {
    val movement = items[index]
    MovementCard(movement = movement)
}
