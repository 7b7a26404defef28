/*
 * Holds one immutable snapshot of dashboard figures built by AppViewModel. The defaults give zeros
 * and no categories until data arrives.
 */
package com.velvifen.lakesidekitchen.ui.viewmodel

data class DashboardUi(
    val todayExpenses: Double = 0.0,
    val monthExpenses: Double = 0.0,
    val todaySales: Double = 0.0,
    val monthSales: Double = 0.0,
    val todayProfit: Double = 0.0,
    val monthProfit: Double = 0.0,
    val pendingSync: Int = 0,
    val lastSyncAt: Long = 0L,
    val topCategories: List<Pair<String, Double>> = emptyList()
)
