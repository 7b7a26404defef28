/*
 * Renders one lazy-list row by looking up the category at the row index and passing it, with the
 * view model and the shared editing and form-visibility states, to CategoriesCardContent inside an
 * AppCard.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

/** The item body: the category card at the given index. */
internal class CategoriesItemContent(
    private val items: List<CategoryEntity>,
    private val viewModel: AppViewModel,
    private val editing: MutableState<CategoryEntity?>,
    private val showForm: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, since an out-of-range index makes this lookup throw.
        val cat = items[index]
        AppCard { CategoriesCardContent(cat, viewModel, editing, showForm) }
    }
}
