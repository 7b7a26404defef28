/*
 * Holds one computed report for a date range: totals, profit as sales minus expenses, row counts,
 * category totals largest first, and the underlying rows.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity

data class ReportSummary(
    val startDate: String,
    val endDate: String,
    val totalSales: Double,
    val totalExpenses: Double,
    val profit: Double,
    val expenseCount: Int,
    val salesCount: Int,
    val categoryTotals: List<Pair<String, Double>>,
    val expenses: List<ExpenseEntity>,
    val sales: List<DailySaleEntity>
)
