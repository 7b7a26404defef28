/*
 * Builds a lazy-list item that lists the dashboard's top expense categories inside an AppCard,
 * with one name-and-amount row per entry and thin dividers between rows. It shows a placeholder
 * line when the list is empty. Rows keep the order the state holds them in, since nothing here
 * sorts them.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.viewmodel.DashboardUi

@Composable
fun DashboardTopCategoriesItem(dashboard: State<DashboardUi>): @Composable (LazyItemScope.() -> Unit) = {
    AppCard {
        Text("Top Expense Categories", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // An empty list gets a dimmed message instead of rows, so the card never shows only its
        // title.
        if (dashboard.value.topCategories.isEmpty()) {
            Text(
                "No expenses recorded yet.",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodyMedium
            )
        } else {
            // Each entry is destructured into a name and an amount, so its type must supply
            // component1 and component2.
            dashboard.value.topCategories.forEachIndexed { index, (name, amount) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(name)
                    Text(DateUtils.money(amount), fontWeight = FontWeight.SemiBold)
                }
                // Dividers go only between rows. With three categories, lastIndex is 2, so
                // dividers follow indexes 0 and 1 and none follows the last row.
                if (index < dashboard.value.topCategories.lastIndex) {
                    HorizontalDivider(
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
                    )
                }
            }
        }
    }
}
