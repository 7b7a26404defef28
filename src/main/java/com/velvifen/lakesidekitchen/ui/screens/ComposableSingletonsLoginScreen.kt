package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label lambdas for two fields; the RowScope one fits a Material3 Button content slot.
 */
internal object ComposableSingletonsLoginScreen {
  val `lambda-1`: @Composable () -> Unit = {
    Text(text = "Username")
  }

  val `lambda-2`: @Composable () -> Unit = {
    Text(text = "Password")
  }

  val `lambda-3`: @Composable RowScope.() -> Unit = {
    Text(text = "Login")
  }

}
