/*
 * Draws one category's name as the label of a single dropdown item; the menu creates one per
 * listed entity.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity

internal class ExpenseCategoryItemText(
    private val entity: CategoryEntity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(entity.name)
    }
}
