/*
 * Holds the staff screen's fixed texts as composable lambdas: three button labels, a dialog title
 * and three field labels. The username and password labels match the login screen's labels but are
 * separate instances, so changing one screen's wording leaves the other unchanged.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsStaffScreen {
  val addButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Add")
  }

  val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Save")
  }

  val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  val dialogTitle: @Composable () -> Unit = {
    Text(text = "Add Staff User")
  }

  val usernameLabel: @Composable () -> Unit = {
    Text(text = "Username")
  }

  val passwordLabel: @Composable () -> Unit = {
    Text(text = "Password")
  }

  val roleLabel: @Composable () -> Unit = {
    Text(text = "Role")
  }

}
