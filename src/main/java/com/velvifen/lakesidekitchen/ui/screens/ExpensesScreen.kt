/*
 * Shows the expenses from the view model in a scrolling list, where each row can open an edit
 * dialog or delete its expense, and a floating button or the empty-state action opens the same
 * dialog blank. Two remembered values drive the dialog: editing holds the expense being changed,
 * or null for a new one, and showForm decides whether the dialog is shown.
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
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.ui.components.EmptyState
import com.velvifen.lakesidekitchen.ui.components.ExpenseDialog
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

@Composable
fun ExpensesScreen(viewModel: AppViewModel) {
    // Each new list from the view model's expenses flow recomposes the screen, so added, edited or
    // deleted expenses appear without extra calls.
    val expenses by viewModel.expenses.collectAsState()
    // Every opener sets editing before showForm, so the dialog never shows a stale expense even
    // though dismissal leaves editing unchanged.
    var editing by remember { mutableStateOf<ExpenseEntity?>(null) }
    var showForm by remember { mutableStateOf(false) }
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { editing = null; showForm = true },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ) { Icon(Icons.Rounded.Add, "Add expense") }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = screenPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // With spacedBy(14.dp), this spacer puts about 24dp above the first card.
            item { Spacer(Modifier.height(10.dp)) }
            // When the list is empty, the items call below adds no rows, so only the empty state
            // appears between the spacers.
            if (expenses.isEmpty()) {
                item {
                    EmptyState(
                        icon = Icons.AutoMirrored.Rounded.ReceiptLong,
                        title = "No expenses yet",
                        message = "Add purchases, supplies, transport or other daily costs as they happen.",
                        actionLabel = "Add Expense",
                        onAction = { editing = null; showForm = true }
                    )
                }
            }
            // Keying by id keeps each row's state with its expense after deletes or reordering,
            // and Compose requires these ids to be unique.
            items(expenses, key = { it.id }) { item ->
                ExpenseItemRow(
                    item = item,
                    onEdit = { editing = item; showForm = true },
                    onDelete = { viewModel.deleteExpense(item) }
                )
            }
            // Leaves room so the last row can scroll clear of the floating button.
            item { Spacer(Modifier.height(110.dp)) }
        }
    }

    // Only the dialog's dismiss callback sets showForm back to false.
    if (showForm) {
        ExpenseDialog(editing, viewModel) { showForm = false }
    }
}
