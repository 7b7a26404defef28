/*
 * Lays out the staff list header, with a section title on one side and an Add User button on the
 * other, pushed apart by SpaceBetween and aligned to the top.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.velvifen.lakesidekitchen.ui.components.SectionTitle

@Composable
internal fun LazyItemScope.StaffScreenHeaderItem(showFormState: MutableState<Boolean>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        SectionTitle("Staff", "Admin-only user management")
        // Sets the same flag as the empty-state action, so both entry points open one form; this
        // button never sets it to false.
        Button(onClick = { showFormState.value = true }) {
            Text("Add User")
        }
    }
}
