/*
 * Holds fixed composable lambdas for the settings screen: a header, three button labels and an app
 * information card. The card's content is split into its own ColumnScope lambda so that
 * appInfoItem can pass it to AppCard. That content emits, in order, an info icon, a bold title,
 * the version line and a dimmed API line.
 */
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
  val headerItem: @Composable LazyItemScope.() -> Unit = {
    SectionTitle(
      title = "Settings",
      subtitle = "Sync, account and app information"
    )
  }

  val logoutButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Logout")
  }

  val syncNowButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Sync Now")
  }

  val forceResyncButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Force Re-Sync")
  }

  /**
   * The MaterialTheme reads run each time this lambda composes. The typography and colors
   * therefore come from the theme in effect where the lambda is invoked, not from the moment the
   * object was created. The API line uses onSurface at 65% opacity to appear dimmed.
   */
  val appInfoContent: @Composable ColumnScope.() -> Unit = {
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
   * Passes appInfoContent as the card content. Object properties initialize in declaration order, so
   * appInfoContent must stay declared above this.
   */
  val appInfoItem: @Composable LazyItemScope.() -> Unit = {
    AppCard(
      content = appInfoContent
    )
  }

}
