/*
 * Pins the pure model rules: the stock status bands, the lenient parsing of movement types, and
 * the depth-first order in which flattenTree lists a location tree with each node's depth.
 */
package com.fendalia.elmosaid.data.models

import org.junit.Assert.assertEquals
import org.junit.Test

class ModelRulesTest {
    private fun stock(q: String) = Stock(1, 1, 2, q, "2025-06-01 10:00:00")

    @Test fun stockStatusThresholds() {
        // An unparsable quantity counts as out of stock. Low stock runs up to 9.99, and 10.00 is
        // already in stock.
        assertEquals(
            listOf(StockStatus.OUT_OF_STOCK, StockStatus.OUT_OF_STOCK, StockStatus.LOW_STOCK, StockStatus.IN_STOCK),
            listOf("0.00", "n/a", "9.99", "10.00").map { stock(it).getStockStatus() })
        assertEquals(StockStatus.LOW_STOCK, Article(1, "a", "r", companyId = 2, totalStock = "3.50").getStockStatus())
    }

    @Test fun movementTypeFromValue() {
        // Matching is case-sensitive, and anything unknown, "out" included, falls back to IN.
        assertEquals(
            listOf(MovementType.OUT, MovementType.TRANSFERT, MovementType.IN, MovementType.IN),
            listOf("OUT", "TRANSFERT", "out", "?").map { MovementType.fromValue(it) })
    }

    @Test fun flattenTreeWalksParentsBeforeChildren() {
        fun loc(id: Int, children: List<Location>? = null) = Location(id, "L$id", null, 2, children = children)
        // Tree: 1 contains 2, which contains 3, plus a second root 4. Each pair is an id and its
        // depth.
        val tree = listOf(loc(1, listOf(loc(2, listOf(loc(3))))), loc(4))
        assertEquals(listOf(1 to 0, 2 to 1, 3 to 2, 4 to 0), tree.flattenTree().map { it.first.id to it.second })
    }
}
