package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.RowIcon
import com.velvifen.lakesidekitchen.ui.components.SectionTitle

internal object ComposableSingletonsSettingsScreen {
  val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
    SectionTitle(
      title = "Settings",
      subtitle = "Sync, account and app information"
    )
  }

  val `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(text = "Logout")
  }

  val `lambda-3`: @Composable RowScope.() -> Unit = {
    Text(text = "Sync Now")
  }

  val `lambda-4`: @Composable RowScope.() -> Unit = {
    Text(text = "Force Re-Sync")
  }

  /**
   * Version and API lines are literals, so changing the app version or endpoint elsewhere does not
   * update them.
   */
  val `lambda-5`: @Composable ColumnScope.() -> Unit = {
    RowIcon(
      icon = Icons.Rounded.Info
    )
    Text(
      text = "App",
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleMedium
    )
    Text(text = "Version: 1.0.0")
    Text(
      text = "API: https://backend.example/",
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
      style = MaterialTheme.typography.bodySmall
    )
  }

  /**
   * Passes lambda-5 as the card content. Object properties initialize in declaration order, so
   * lambda-5 must stay declared above this.
   */
  val `lambda-6`: @Composable LazyItemScope.() -> Unit = {
    AppCard(
      content = `lambda-5`
    )
  }

}
