/*
 * Builds a lazy-list item showing this month's sales and expenses as two equal stat cards, with
 * both totals formatted by DateUtils.money from the dashboard state the caller passes.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.ui.components.StatCard
import com.velvifen.lakesidekitchen.ui.viewmodel.DashboardUi

/**
 * Returns the item content rather than drawing it. dashboard.value is read inside the lambda, so
 * the totals are taken when the item composes.
 */
@Composable
fun DashboardStatsRowItem(dashboard: State<DashboardUi>): @Composable (LazyItemScope.() -> Unit) = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card has weight 1f, so the two split the width left after the 12dp gap. A 360dp row
        // gives each card (360 - 12) / 2 = 174dp.
        StatCard(
            title = "Month Sales",
            value = DateUtils.money(dashboard.value.monthSales),
            subtitle = "This month",
            modifier = Modifier.weight(1f),
            icon = Icons.Rounded.Analytics
        )
        StatCard(
            title = "Month Expenses",
            value = DateUtils.money(dashboard.value.monthExpenses),
            subtitle = "This month",
            modifier = Modifier.weight(1f),
            icon = Icons.AutoMirrored.Rounded.ReceiptLong
        )
    }
}
