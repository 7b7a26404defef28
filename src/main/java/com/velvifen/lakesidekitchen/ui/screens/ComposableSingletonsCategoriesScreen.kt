/*
 * Holds fixed composable lambdas for the categories screen: an add icon, a list header, button
 * labels, a bottom list spacer and a text field label. Each is a val in an object, so it is built
 * once when the object is first used, and the same lambda instance is returned on every read. None
 * takes parameters, so each renders the same content wherever it is placed.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvifen.lakesidekitchen.ui.components.SectionTitle

internal object ComposableSingletonsCategoriesScreen {
  /**
   * The contentDescription gives screen readers a label for this icon, which has no text of its
   * own.
   */
  val addIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.Add,
      contentDescription = "Add Category"
    )
  }

  val headerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 16.dp)
    )
    SectionTitle(
      title = "Categories",
      subtitle = "Manage expense categories"
    )
  }

  val editButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Edit")
  }

  val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 80.dp)
    )
  }

  val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Save")
  }

  val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  val nameLabel: @Composable () -> Unit = {
    Text(text = "Category name")
  }

}
