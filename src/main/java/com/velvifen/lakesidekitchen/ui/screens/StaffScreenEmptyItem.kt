/*
 * Shows the message for a staff list with no accounts, with an Add Staff action that asks for the
 * add form.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velvifen.lakesidekitchen.ui.components.EmptyState

@Composable
internal fun LazyItemScope.StaffScreenEmptyItem(showFormState: MutableState<Boolean>) {
    // The action only sets the shared flag to true; the form appears where that flag is read, and
    // nothing here sets it back to false.
    EmptyState(
        icon = Icons.Rounded.Groups,
        title = "No staff accounts",
        message = "Add users so each staff member has the right access.",
        actionLabel = "Add Staff",
        onAction = { showFormState.value = true },
    )
}
