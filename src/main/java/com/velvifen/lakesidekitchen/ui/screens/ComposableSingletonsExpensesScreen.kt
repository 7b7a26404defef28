/*
 * Holds fixed composable lambdas for the expenses screen, each created once with the object and
 * shared by every caller. The LazyItemScope receivers mark the header and spacer as list item
 * bodies. The RowScope receivers mark the Edit and Delete texts as button content.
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

internal object ComposableSingletonsExpensesScreen {
  val addIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.Add,
      contentDescription = "Add Expense"
    )
  }

  /**
   * Puts 16dp of blank space above the title inside the same list item, so the gap scrolls
   * together with the header.
   */
  val headerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(height = 16.dp)
    )
    SectionTitle(
      title = "Expenses",
      subtitle = "Record all daily spending"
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
