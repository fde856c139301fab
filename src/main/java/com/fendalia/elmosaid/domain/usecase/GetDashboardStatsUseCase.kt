/*
 * Builds the dashboard summary for one company from its articles, stock and latest movements.
 * `execute` fetches the three repositories in turn and stops with one generic failure if any of
 * them fails. It then derives today's in and out totals, low and out-of-stock counts, the recent
 * movements, the top five articles by stock and a seven-day trend. `calculateMovementTrend` reuses
 * the same fetched movements, so the trend and today's figures rest on one list.
 */
package com.fendalia.elmosaid.domain.usecase

import com.fendalia.elmosaid.data.models.DashboardStats
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.MovementTrendData
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.isLowStock
import com.fendalia.elmosaid.data.models.isOutOfStock
import com.fendalia.elmosaid.data.models.getQuantityAsDouble
import com.fendalia.elmosaid.data.models.getStockQuantityAsDouble
import com.fendalia.elmosaid.data.repository.ArticleRepository
import com.fendalia.elmosaid.data.repository.MovementRepository
import com.fendalia.elmosaid.data.repository.StockRepository
import com.fendalia.elmosaid.util.DateUtils
import javax.inject.Inject

class GetDashboardStatsUseCase
    @Inject
    constructor(
        private val articleRepository: ArticleRepository,
        private val stockRepository: StockRepository,
        private val movementRepository: MovementRepository,
    ) {
        // Any exception thrown while fetching or computing is caught and returned as a failure.
        // Repository failures are collapsed into one generic exception instead of being passed on.
        suspend fun execute(companyId: Int): Result<DashboardStats> {
            return try {
                // 1. Fetch articles, stock and the latest movements one after another
                val articlesResult = articleRepository.getArticles(companyId)
                val stockResult = stockRepository.getStock(companyId)
                // Movements are refreshed rather than cached. The limit of 50 also caps what the
                // seven-day trend can see.
                val movementsResult =
                    movementRepository.getMovements(companyId, limit = 50, forceRefresh = true)

                // If any of the repositories fail, return failure
                if (articlesResult.isFailure || stockResult.isFailure || movementsResult.isFailure) {
                    return Result.failure(Exception("Failed to fetch data"))
                }

                // 2. Extract data safely
                val articles = articlesResult.getOrNull() ?: emptyList()
                val stockData = stockResult.getOrNull()
                val stockItems = stockData?.first ?: emptyList()
                // The second element of the stock pair is parsed from text. A null or unparsable
                // value becomes 0.0, and that number is reported as totalStockQuantity.
                val totalStockValue = stockData?.second?.toDoubleOrNull() ?: 0.0

                val allMovements = movementsResult.getOrNull()?.first ?: emptyList()

                // 3. Filter today's movements
                // Today's figures cover only the movements returned by this single fetch, not
                // every movement of the day.
                val todayMovements = allMovements.filter { DateUtils.isToday(it.movementDate) }

                // 4. Sum today's incoming and outgoing quantities
                val totalIn =
                    todayMovements
                        .filter { it.type == MovementType.IN.value }
                        .sumOf { it.getQuantityAsDouble() }
                val totalOut =
                    todayMovements
                        .filter { it.type == MovementType.OUT.value }
                        .sumOf { it.getQuantityAsDouble() }

                // 5. Single-pass for low stock and out of stock counting
                var lowCount = 0
                var outCount = 0
                for (s in stockItems) {
                    // The two checks are independent, so an item matching both predicates adds to
                    // both counts.
                    if (s.isLowStock()) {
                        lowCount++
                    }
                    if (s.isOutOfStock()) {
                        outCount++
                    }
                }

                // This takes the first 20 movements in the order the repository returned them, or
                // all of them when fewer were fetched.
                val recentMovements = allMovements.take(20)
                val movementTrend = calculateMovementTrend(allMovements)

                // The sort is stable, so articles with equal stock keep their list order. Fewer
                // than five articles yields them all.
                val topArticles =
                    articles
                        .sortedByDescending { it.getStockQuantityAsDouble() }
                        .take(5)

                Result.success(
                    DashboardStats(
                        totalArticles = articles.size,
                        totalStockQuantity = totalStockValue,
                        totalMovementsToday = todayMovements.size,
                        stockInToday = totalIn,
                        stockOutToday = totalOut,
                        lowStockCount = lowCount,
                        outOfStockCount = outCount,
                        recentMovements = recentMovements,
                        movementTrend = movementTrend,
                        topArticlesByStock = topArticles,
                    ),
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

        // Always returns exactly seven entries, one per day. A day with no matching movements gets
        // 0.0 for both quantities.
        private fun calculateMovementTrend(movements: List<Movement>): List<MovementTrendData> {
            // Offsets 0..6 give today back to six days ago. Reversing the list puts six days ago
            // first and today last.
            val last7Days = (0..6).map { DateUtils.getDateDaysAgo(it) }.reversed()

            return last7Days.map { date ->
                // Movements whose date starts with this day
                val dayMovements = movements.filter { it.movementDate.startsWith(date) }
                val inQty =
                    dayMovements
                        .filter { it.type == MovementType.IN.value }
                        .sumOf { it.getQuantityAsDouble() }
                val outQty =
                    dayMovements
                        .filter { it.type == MovementType.OUT.value }
                        .sumOf { it.getQuantityAsDouble() }
                MovementTrendData(date, inQty, outQty)
            }
        }
    }
