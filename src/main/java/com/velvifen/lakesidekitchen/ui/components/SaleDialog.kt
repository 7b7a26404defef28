package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/**
 * Records a daily sale (editing == null) or edits one, starting from its values. The fields start
 * fresh on each opening because the caller drops the dialog from composition when it closes.
 */
@Composable
fun SaleDialog(editing: DailySaleEntity?, viewModel: AppViewModel, onDismiss: () -> Unit) {
    val date = remember { mutableStateOf(editing?.sale_date ?: DateUtils.today()) }
    val showDatePicker = remember { mutableStateOf(false) }
    val amount = remember { mutableStateOf(editing?.total_sales?.amountInput().orEmpty()) }
    val notes = remember { mutableStateOf(editing?.notes.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (editing == null) "Record Daily Sale" else "Edit Daily Sale") },
        text = { SaleDialogContent(date, showDatePicker, amount, notes)() },
        // The view model checks the input and reports the outcome; the dialog closes either way.
        confirmButton = {
            Button(
                onClick = {
                    viewModel.saveSale(editing?.id, date.value, amount.value, notes.value)
                    onDismiss()
                }
            ) { Text("Save") }
        },
        dismissButton = { OutlinedButton(onClick = onDismiss) { Text("Cancel") } }
    )
    if (showDatePicker.value) DatePickerPopup(date, showDatePicker)
}
