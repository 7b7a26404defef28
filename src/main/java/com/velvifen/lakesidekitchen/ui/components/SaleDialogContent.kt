/*
 * Lays out the sale dialog body: a hint, a read-only date field whose trailing button opens the
 * picker, a digits-only amount field and a notes field. The caller owns all four state holders and
 * reads the entries from them; date is never written here.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

internal class SaleDialogContent(
    private val date: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val notes: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(
                    "Record the total counted for the selected day.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                )
            // readOnly together with a no-op onValueChange keeps typing from changing the field;
            // it only mirrors date.
            OutlinedTextField(
                    value = date.value,
                    onValueChange = {},
                    readOnly = true,
                    label = dateLabel,
                    trailingIcon = { SaleDatePickerButtonContent(showDatePicker)() },
                    modifier = Modifier.fillMaxWidth(),
                )
            OutlinedTextField(
                    value = amount.value,
                    onValueChange = { value ->
                        // Only digits are accepted; other input is ignored
                        if (value.all { it.isDigit() }) {
                            // Each edit arrives as the whole new string: typing a after 12 leaves
                            // 12, and pasting 1.5 or -3 is dropped. Clearing the field passes,
                            // since all() on an empty string is true.
                            amount.value = value
                        }
                    },
                    label = amountLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            // Notes take any text, including line breaks, and the field shows at least two lines.
            OutlinedTextField(
                    value = notes.value,
                    onValueChange = { notes.value = it },
                    label = notesLabel,
                    minLines = 2,
                    modifier = Modifier.fillMaxWidth(),
                )
        }
    }
}
