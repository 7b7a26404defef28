/*
 * Lists the fixed role choices as dropdown items; a click writes the chosen role into the shared
 * state and closes the menu.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.StaffDialogRoleMenu(
    roleState: MutableState<String>,
    expandedState: MutableState<Boolean>,
) {
    // Only these two roles are offered here, but the text field still accepts any typed string.
    listOf("staff", "admin").forEach { role ->
        DropdownMenuItem(
            text = { Text(role) },
            onClick = {
                roleState.value = role
                expandedState.value = false
            },
        )
    }
}
