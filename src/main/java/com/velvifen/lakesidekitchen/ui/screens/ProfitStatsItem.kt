/*
 * Draws one lazy-list row of two equal-width stat cards for today's profit and the month's profit,
 * both taken from the shared dashboard State. Each value is read through dashboard.value during
 * composition, so a new DashboardUi recomposes this row. DateUtils.money turns each raw figure
 * into display text.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.TrendingUp
import androidx.compose.material.icons.rounded.Savings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.ui.components.StatCard
import com.velvifen.lakesidekitchen.ui.viewmodel.DashboardUi

internal class ProfitStatsItem(
    private val dashboard: State<DashboardUi>,
) {
    /**
     * As a member extension on LazyItemScope, this needs both this instance and a LazyItemScope as
     * receivers, as in a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Top alignment keeps the two cards' top edges level when a longer formatted amount makes
        // one card taller.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Both cards use weight(1f), so they share the width left after the 12dp gap equally;
            // a 360dp row gives each card 174dp.
            StatCard(
                title = "Today Profit",
                value = DateUtils.money(dashboard.value.todayProfit),
                subtitle = "Sales minus expenses",
                icon = Icons.Rounded.Savings,
                modifier = Modifier.weight(1f),
            )
            StatCard(
                title = "Month Profit",
                value = DateUtils.money(dashboard.value.monthProfit),
                subtitle = "Running monthly result",
                icon = Icons.AutoMirrored.Rounded.TrendingUp,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
