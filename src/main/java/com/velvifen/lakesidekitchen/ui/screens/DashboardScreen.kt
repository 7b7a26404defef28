/*
 * Renders the dashboard as one LazyColumn over the view model's dashboard state and hands Sync Now
 * to syncNow. Two remembered flags decide whether SaleDialog or ExpenseDialog is composed, both in
 * add mode.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.ui.components.ExpenseDialog
import com.velvifen.lakesidekitchen.ui.components.SaleDialog
import com.velvifen.lakesidekitchen.ui.components.SectionTitle
import com.velvifen.lakesidekitchen.ui.components.SyncPill
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/**
 * Today's and this month's figures, the two quick-entry cards and Sync Now. The action cards only
 * raise the dialog flags; the dialogs below reset them when they close.
 */
@Composable
fun DashboardScreen(viewModel: AppViewModel) {
    // collectAsState on a StateFlow: every item below reads dashboard.value, so each new state
    // recomposes the list.
    val dashboard = viewModel.dashboard.collectAsState()
    val showSaleDialog = remember { mutableStateOf(false) }
    val showExpenseDialog = remember { mutableStateOf(false) }
    // Built on each composition from the same state holder and passed to item as its content.
    val statsRowItem = DashboardStatsRowItem(dashboard)
    val topCategoriesItem = DashboardTopCategoriesItem(dashboard)

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(screenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { SectionTitle("Lakeside Kitchen", "Today's business at a glance") }
        // pendingSync and lastSyncAt pick the pill text, with pending changes taking priority.
        item { SyncPill(dashboard.value.pendingSync, dashboard.value.lastSyncAt) }
        // ActionCardsItem gets both flags; setting either one to true composes its dialog below.
        item { with(ActionCardsItem(showSaleDialog, showExpenseDialog)) { invoke() } }
        item { with(SalesAndExpensesStatsItem(dashboard)) { invoke() } }
        item { with(ProfitStatsItem(dashboard)) { invoke() } }
        item(content = statsRowItem)
        item(content = topCategoriesItem)
        item {
            // Calls the view model's syncNow; nothing here disables the button while a sync is
            // running.
            Button(
                onClick = { viewModel.syncNow() },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsDashboardScreen.syncNowButtonContent
            )
        }
        item(content = ComposableSingletonsDashboardScreen.bottomSpacerItem)
    }

    // Closing sets the flag to false, which drops the dialog from composition and discards its
    // remembered fields.
    if (showSaleDialog.value) SaleDialog(editing = null, viewModel = viewModel) { showSaleDialog.value = false }
    if (showExpenseDialog.value) ExpenseDialog(null, viewModel) { showExpenseDialog.value = false }
}
