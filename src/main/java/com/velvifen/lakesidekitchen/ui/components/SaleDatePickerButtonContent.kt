/*
 * Serves as the sale dialog's date trailing button: a click sets showDatePicker to true, and this
 * class never clears it.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SaleDatePickerButtonContent(
    private val showDatePicker: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { showDatePicker.value = true }) {
            pickLabel()
        }
    }
}
