/*
 * Lists daily sale records from the view model's sales state, with an add button, an empty-state
 * prompt when there are none, and edit and delete actions on each row. The add button, the
 * empty-state action and each row's edit action all set `editing` and `showForm` together before
 * opening one shared `SaleDialog`: null means a new sale, and a row item means editing that
 * record. Deletion goes straight to `viewModel.deleteSale`.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.ui.components.EmptyState
import com.velvifen.lakesidekitchen.ui.components.SaleDialog
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

@Composable
fun SalesScreen(viewModel: AppViewModel) {
    // Collecting as state recomposes the screen whenever the view model emits a new list, so rows
    // appear or vanish without local bookkeeping.
    val sales by viewModel.sales.collectAsState()
    var editing by remember { mutableStateOf<DailySaleEntity?>(null) }
    // Visibility is kept apart from `editing` because a null `editing` is a valid state, meaning
    // the form is adding a new sale.
    var showForm by remember { mutableStateOf(false) }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    editing = null
                    showForm = true
                },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) { Icon(Icons.Rounded.Add, contentDescription = null) }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = screenPadding, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item { Text("Daily Sales", style = MaterialTheme.typography.headlineSmall) }
            // The heading and bottom spacer are still emitted when the list is empty, and `items`
            // adds no rows then, so the prompt sits between them.
            if (sales.isEmpty()) {
                item {
                    EmptyState(
                        icon = Icons.Rounded.Payments,
                        title = "No sales recorded",
                        message = "Add the day's sales total as soon as it is counted.",
                        actionLabel = "Add Sale",
                        onAction = {
                            editing = null
                            showForm = true
                        },
                    )
                }
            }
            // Keying rows by `id` keeps each row tied to its record when rows are removed or
            // reordered. Ids must be unique within the list, because duplicate keys make
            // LazyColumn throw.
            items(sales, key = { it.id }) { item ->
                RecordRow(
                    title = item.sale_date.shortDate(),
                    value = item.total_sales.money(),
                    color = MaterialTheme.colorScheme.primary,
                    detail = "Employee: ${item.updated_by.orEmpty()}",
                    note = item.notes,
                    onEdit = {
                        editing = item
                        showForm = true
                    },
                    onDelete = { viewModel.deleteSale(item) },
                )
            }
            // Leaves room so the last row can scroll clear of the floating action button.
            item { Spacer(Modifier.height(82.dp)) }
        }
    }

    // The dialog's trailing lambda only hides it and leaves `editing` as it was. That is harmless,
    // because every path that opens the form sets `editing` first.
    if (showForm) {
        SaleDialog(editing = editing, viewModel = viewModel) { showForm = false }
    }
}
