/*
 * Fills the category dropdown with one item per entity. Clicking an item copies that entity's name
 * into the shared text value and closes the menu by clearing expanded.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity

internal class ExpenseCategoryMenuContent(
    private val categories: State<List<CategoryEntity>>,
    private val category: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Reading categories.value during composition ties the items to that state, so a new list
        // redraws them; an empty list gives a menu with no items.
        categories.value.forEach { entity ->
            DropdownMenuItem(
                    text = { ExpenseCategoryItemText(entity)() },
                    onClick = {
                        category.value = entity.name
                        expanded.value = false
                    },
                )
        }
    }
}
