/*
 * Holds fixed composable lambdas for the daily sales screen, each created once with the object and
 * reused on every read. The add icon is a plain slot body and the header is a list item body. The
 * Edit and Delete texts are RowScope button content, and the last value adds an empty 80dp list
 * item.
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

internal object ComposableSingletonsSalesScreen {
  /**
   * The contentDescription is what screen readers announce for this icon, which has no text of its
   * own.
   */
  val addIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.Add,
      contentDescription = "Add Sale"
    )
  }

  val headerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 16.dp)
    )
    SectionTitle(
      title = "Daily Sales",
      subtitle = "Record one or more sales totals per day"
    )
  }

  val editButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Edit")
  }

  val deleteButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Delete")
  }

  val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 80.dp)
    )
  }

}
