/*
 * Lists every account from the view model's users flow as a card with an icon, the username and a
 * role pill. One remembered boolean drives the add-user dialog: the screen owns showForm, the
 * header and empty-state items receive the same holder, and the dialog's onDismiss clears it.
 * Saving goes straight to viewModel.saveUser. The new account appears once the users flow emits it
 * again.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.RowIcon
import com.velvifen.lakesidekitchen.ui.components.StatusPill
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/**
 * Admin-only list of user accounts with an add-user dialog. The header and the empty item share
 * one showForm flag, so either opens the same dialog.
 */
@Composable
fun StaffScreen(viewModel: AppViewModel) {
    val users by viewModel.users.collectAsState()
    // This is kept as a MutableState holder, not a delegated var, so the same object can be handed
    // to the header and empty items.
    val showForm = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(screenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { StaffScreenHeaderItem(showForm) }
        // The empty item is added only when there are no users, so in that case the list holds
        // just the header and that item.
        if (users.isEmpty()) item { StaffScreenEmptyItem(showForm) }
        // Keying by username ties each row's state to its account when the list changes.
        // LazyColumn keys must be unique, so two accounts must not share a username.
        items(users, key = { it.username }) { user ->
            AppCard {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RowIcon(Icons.Rounded.AccountCircle)
                    Text(user.username, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    StatusPill(user.role)
                }
            }
        }
    }

    // The dialog sits outside the LazyColumn, so it is not part of the scrolling list. Its
    // onDismiss resets showForm for Cancel, Save and an outside dismiss request alike.
    if (showForm.value) StaffDialog(viewModel) { showForm.value = false }
}

/**
 * The fields start empty with role "staff" on each opening, since the dialog leaves composition
 * when it closes. Save hands the values to the view model, which checks them, and closes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StaffDialog(viewModel: AppViewModel, onDismiss: () -> Unit) {
    // Username and password are delegated vars because only this function uses them. Role and the
    // menu flag stay holders so they can be passed to StaffDialogRoleField.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val role = remember { mutableStateOf("staff") }
    val roleMenuExpanded = remember { mutableStateOf(false) }
    // Save calls saveUser and then onDismiss unconditionally, so the dialog closes even when the
    // view model rejects the input. AdminTest reopens Add User after the required-fields message
    // for this reason.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsStaffScreen.dialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = ComposableSingletonsStaffScreen.usernameLabel,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = ComposableSingletonsStaffScreen.passwordLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // ExposedDropdownMenuBox reports open and close requests through onExpandedChange.
                // The same expanded holder is handed to the role field inside it.
                ExposedDropdownMenuBox(
                    expanded = roleMenuExpanded.value,
                    onExpandedChange = { roleMenuExpanded.value = it }
                ) {
                    StaffDialogRoleField(role, roleMenuExpanded)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    viewModel.saveUser(username, password, role.value)
                    onDismiss()
                },
                content = ComposableSingletonsStaffScreen.saveButtonContent
            )
        },
        dismissButton = { OutlinedButton(onClick = onDismiss, content = ComposableSingletonsStaffScreen.cancelButtonContent) }
    )
}
