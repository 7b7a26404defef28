/*
 * Shows a reports screen where the user types a start and end date and sees sales, expense and
 * profit totals for that range. The two text fields edit local state only. The button passes both
 * raw strings to the view model's setReportRange, and this screen never checks their format. The
 * view model's report stream is collected as Compose state, so each new summary it emits
 * recomposes the list and adds the stat cards and detail rows.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Analytics
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.TrendingDown
import androidx.compose.material.icons.rounded.TrendingUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.EmptyState
import com.velvifen.lakesidekitchen.ui.components.InfoBanner
import com.velvifen.lakesidekitchen.ui.components.ReportRow
import com.velvifen.lakesidekitchen.ui.components.StatCard
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

@Composable
fun ReportsScreen(viewModel: AppViewModel) {
    // While this is null, the list shows only the heading and the date-range card.
    val report by viewModel.report.collectAsState()
    // remember keeps typed text across recompositions, and both fields start at DateUtils.today().
    // The text is lost once the screen leaves composition.
    var start by remember { mutableStateOf(DateUtils.today()) }
    var end by remember { mutableStateOf(DateUtils.today()) }
    LazyColumn(Modifier.fillMaxSize().padding(screenPadding), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        item { Text("Reports", style = MaterialTheme.typography.headlineSmall) }
        item { AppCard {
            InfoBanner("Date range", "Use yyyy-mm-dd format to review a day, week or month.", icon = Icons.Rounded.Analytics)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                // Each field takes half the row's width through weight(1f), and each keystroke
                // replaces the local string.
                OutlinedTextField(start, { start = it }, label = { Text("Start") }, modifier = Modifier.weight(1f))
                OutlinedTextField(end, { end = it }, label = { Text("End") }, modifier = Modifier.weight(1f))
            }
            // The range reaches the view model only on this click, so editing a field alone does
            // not change the shown report.
            Button({ viewModel.setReportRange(start, end) }, Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Icon(Icons.Rounded.Refresh,null); Spacer(Modifier.size(8.dp)); Text("Calculate report")
            }
        } }
        // Result cards are shown only once a summary is available
        report?.let { summary ->
            item { Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                // The two cards share the row equally, and both amounts go through DateUtils.money
                // for display.
                StatCard("Sales", DateUtils.money(summary.totalSales), "In selected range", Modifier.weight(1f), Icons.Rounded.Payments); StatCard("Expenses", DateUtils.money(summary.totalExpenses), "In selected range", Modifier.weight(1f), Icons.Rounded.Analytics)
            } }
            // Only a negative profit picks the down-trend icon. For example, -50 shows
            // TrendingDown, while 0 or 120 shows TrendingUp.
            item { StatCard("Estimated Profit", DateUtils.money(summary.profit), "Sales minus expenses", Modifier.fillMaxWidth(), if (summary.profit < 0) Icons.Rounded.TrendingDown else Icons.Rounded.TrendingUp) }
            // Appears only when both counts are zero. With one sale and no expenses it is hidden,
            // and the cards above still show their totals.
            if (summary.expenseCount == 0 && summary.salesCount == 0) item { EmptyState(Icons.Rounded.Analytics, "No report items", "No records exist in this date range.") }
            // Repeats the three amounts and adds the record counts as plain integers.
            item { AppCard {
                InfoBanner("Summary", "This summary updates from the database.", icon = Icons.Rounded.Info)
                ReportRow("Total sales", DateUtils.money(summary.totalSales))
                ReportRow("Total expenses", DateUtils.money(summary.totalExpenses))
                ReportRow("Estimated profit", DateUtils.money(summary.profit))
                ReportRow("Sales records", summary.salesCount.toString())
                ReportRow("Expense records", summary.expenseCount.toString())
            } }
        }
    }
}
