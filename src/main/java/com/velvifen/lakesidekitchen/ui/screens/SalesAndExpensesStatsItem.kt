/*
 * Draws one lazy-list row of two equal-width stat cards for today's sales total and today's
 * expenses from the shared dashboard State. Both figures are read through dashboard.value during
 * composition, so a new DashboardUi recomposes the row. Each amount is formatted by
 * DateUtils.money before display.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.ui.components.StatCard
import com.velvifen.lakesidekitchen.ui.viewmodel.DashboardUi

internal class SalesAndExpensesStatsItem(
    private val dashboard: State<DashboardUi>,
) {
    /**
     * As a member extension on LazyItemScope, this is callable only with this instance and a
     * LazyItemScope both in scope, as inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Top alignment keeps the card tops level if one card grows taller from a longer amount.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Equal weight(1f) on both cards splits the width left after the 12dp gap in half; a
            // 360dp row gives each card 174dp.
            StatCard(
                title = "Today Sales",
                value = DateUtils.money(dashboard.value.todaySales),
                subtitle = "Recorded for today",
                icon = Icons.Rounded.Payments,
                modifier = Modifier.weight(1f),
            )
            StatCard(
                title = "Today Expenses",
                value = DateUtils.money(dashboard.value.todayExpenses),
                subtitle = "Costs logged today",
                icon = Icons.AutoMirrored.Rounded.ReceiptLong,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
