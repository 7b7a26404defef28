/*
 * Renders the staff dialog's role input inside an exposed dropdown box: a free-typing, single-line
 * text field with a dropdown of preset roles beneath it. Both values live in MutableState owned by
 * the caller, so the field, the menu items and the dialog share one role and one open flag.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.StaffDialogRoleField(
    roleState: MutableState<String>,
    expandedState: MutableState<Boolean>,
) {
    // Reading through delegates makes this composable recompose when either state changes, while
    // writes go straight to the state objects.
    val role by roleState
    val expanded by expandedState
    OutlinedTextField(
        value = role,
        onValueChange = { roleState.value = it },
        label = { Text("Role") },
        singleLine = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
        // The text field anchors the dropdown menu below it
        modifier = Modifier.menuAnchor().fillMaxWidth(),
    )
    // Tapping outside only closes the menu and leaves the role as it was.
    ExposedDropdownMenu(
        expanded = expanded,
        onDismissRequest = { expandedState.value = false },
    ) {
        StaffDialogRoleMenu(roleState, expandedState)
    }
}
