/*
 * Builds a live report for a date range by combining two database flows, one of active expenses
 * and one of active sales. It recomputes totals, profit and counts whenever either flow emits,
 * after both have emitted once.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.velvifen.lakesidekitchen.data.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class ReportRepository(private val db: AppDatabase) {
    fun observeReport(startDate: String, endDate: String): Flow<ReportSummary> =
        combine(
            db.expenses().observeActiveBetween(startDate, endDate),
            db.sales().observeActiveBetween(startDate, endDate)
        ) { expenses, sales ->
            val totalExpenses = expenses.sumOf { it.amount }
            val totalSales = sales.sumOf { it.total_sales }
            ReportSummary(
                startDate = startDate,
                endDate = endDate,
                totalSales = totalSales,
                totalExpenses = totalExpenses,
                profit = totalSales - totalExpenses,
                expenseCount = expenses.size,
                salesCount = sales.size,
                categoryTotals = expenses.groupBy { it.category }.mapValues { it.value.sumOf { entity -> entity.amount } }.toList().sortedByDescending { it.second },
                expenses = expenses,
                sales = sales
            )
        }
}
