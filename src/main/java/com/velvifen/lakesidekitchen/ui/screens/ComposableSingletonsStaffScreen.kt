package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope lambdas fit button content slots; the plain ones are text slots such as field labels.
 */
internal object ComposableSingletonsStaffScreen {
  val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(text = "Add")
  }

  val `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(text = "Save")
  }

  val `lambda-3`: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  val `lambda-4`: @Composable () -> Unit = {
    Text(text = "Add Staff User")
  }

  val `lambda-5`: @Composable () -> Unit = {
    Text(text = "Username")
  }

  val `lambda-6`: @Composable () -> Unit = {
    Text(text = "Password")
  }

  val `lambda-7`: @Composable () -> Unit = {
    Text(text = "Role")
  }

}
