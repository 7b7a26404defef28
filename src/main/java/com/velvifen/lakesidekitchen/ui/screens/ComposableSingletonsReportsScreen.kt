/*
 * Holds fixed composable lambdas for the reports screen: a list header, start and end field
 * labels, a filter button label and an empty-result list item. Unlike the other screens' list
 * headers, this header has no spacer above its title.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Analytics
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvifen.lakesidekitchen.ui.components.EmptyState
import com.velvifen.lakesidekitchen.ui.components.SectionTitle

internal object ComposableSingletonsReportsScreen {
  val headerItem: @Composable LazyItemScope.() -> Unit = {
    SectionTitle(
      title = "Reports",
      subtitle = "Sales, expenses and profit by date range"
    )
  }

  val startLabel: @Composable () -> Unit = {
    Text(text = "Start")
  }

  val endLabel: @Composable () -> Unit = {
    Text(text = "End")
  }

  val applyFilterButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Apply Filter")
  }

  /**
   * Forms a whole list item that shows the Analytics icon with a title and a message for when a
   * date range yields no sales or expenses.
   */
  val emptyResultItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
      icon = Icons.Rounded.Analytics,
      title = "No report results",
      message = "No sales or expenses were found for this date range."
    )
  }

}
