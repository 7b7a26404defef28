/*
 * Builds the expense form as an AlertDialog over plain remembered text states. Date, category,
 * item, amount and notes live only here until Save passes them as strings to saveExpense, together
 * with the entity id when editing. The date comes through DatePickerPopup, and the category comes
 * through an ExposedDropdownMenuBox fed by the view model's active categories.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/**
 * Adds an expense (editing == null) or edits one, starting from its values. The fields start fresh
 * on each opening because the caller drops the dialog from composition when it closes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpenseDialog(editing: ExpenseEntity?, viewModel: AppViewModel, onDismiss: () -> Unit) {
    // A StateFlow, so the dropdown follows changes to the active list while the dialog is open.
    val categories = viewModel.activeCategories.collectAsState()
    // Each remember runs once per dialog opening, so later changes to editing do not reset the
    // fields.
    val date = remember { mutableStateOf(editing?.date ?: DateUtils.today()) }
    val showDatePicker = remember { mutableStateOf(false) }
    // The category starts empty for a new expense until one is picked from the dropdown.
    val category = remember { mutableStateOf(editing?.category.orEmpty()) }
    val expanded = remember { mutableStateOf(false) }
    val item = remember { mutableStateOf(editing?.item.orEmpty()) }
    // Amount is kept as text: editing 1500.0 starts at "1500", a new expense starts empty, and the
    // text reaches saveExpense unparsed.
    val amount = remember { mutableStateOf(editing?.amount?.amountInput().orEmpty()) }
    val notes = remember { mutableStateOf(editing?.notes.orEmpty()) }
    // A tap outside the dialog or the back button calls onDismiss without saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (editing == null) "New Expense" else "Edit Expense") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Read-only: the date changes only through the picker.
                OutlinedTextField(
                    value = date.value,
                    onValueChange = {},
                    readOnly = true,
                    label = dateLabel,
                    trailingIcon = { ExpenseDatePickerButtonContent(showDatePicker)() },
                    modifier = Modifier.fillMaxWidth()
                )
                // expanded holds whether the category menu is open; the box flips it on tap
                // through onExpandedChange.
                ExposedDropdownMenuBox(
                    expanded = expanded.value,
                    onExpandedChange = { expanded.value = it }
                ) {
                    // ExpenseCategoryField gets the category and expanded states plus the
                    // categories, and receives this box's scope as its argument.
                    ExpenseCategoryField(category, expanded, categories)(this)
                }
                OutlinedTextField(
                    value = item.value,
                    onValueChange = { item.value = it },
                    label = { Text("Item") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The decimal keyboard is only a hint, not a filter: any text can still be typed
                // here.
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it },
                    label = amountLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // minLines = 2 keeps the notes field at least two lines tall; with no maximum it
                // grows with the text, and the column scrolls.
                OutlinedTextField(
                    value = notes.value,
                    onValueChange = { notes.value = it },
                    label = notesLabel,
                    minLines = 2,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        // The view model checks the input and reports the outcome; the dialog closes either way.
        confirmButton = {
            Button(
                onClick = {
                    viewModel.saveExpense(editing?.id, date.value, category.value, item.value, amount.value, notes.value)
                    onDismiss()
                }
            ) { Text("Save") }
        },
        dismissButton = { OutlinedButton(onClick = onDismiss) { Text("Cancel") } }
    )
    // Opens as its own dialog while the form stays composed, writing into the same date state that
    // the read-only field shows.
    if (showDatePicker.value) DatePickerPopup(date, showDatePicker)
}
