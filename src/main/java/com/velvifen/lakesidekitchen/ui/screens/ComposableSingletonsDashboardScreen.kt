/*
 * Holds two fixed composable lambdas for the dashboard: a button label and a 16dp spacer with a
 * LazyItemScope receiver, so it is used as a list item body. Each is built once with the object
 * and reused on every read.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsDashboardScreen {
  val syncNowButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Sync Now")
  }

  val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 16.dp)
    )
  }

}
