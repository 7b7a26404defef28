/*
 * Holds the login screen's fixed texts as composable lambdas: two field labels and a button label,
 * each built once with the object.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsLoginScreen {
  val usernameLabel: @Composable () -> Unit = {
    Text(text = "Username")
  }

  val passwordLabel: @Composable () -> Unit = {
    Text(text = "Password")
  }

  val loginButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Login")
  }

}
