/*
 * Builds the body of an exposed dropdown for choosing an expense category, with an editable text
 * field that anchors a menu of the given categories. The field, its trailing icon and the menu
 * content all share the caller's category and expanded holders. A menu pick, typed text and the
 * open flag therefore all land in state the caller owns, and a typed value need not match any
 * listed category.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity

@OptIn(ExperimentalMaterial3Api::class)
internal class ExpenseCategoryField(
    private val category: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val categories: State<List<CategoryEntity>>,
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor and ExposedDropdownMenu are members of the box scope, so the passed scope has
        // to be the receiver for both calls.
        with(scope) {
            OutlinedTextField(
                    value = category.value,
                    onValueChange = { category.value = it },
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth(),
                    label = categoryLabel,
                    trailingIcon = { ExpenseCategoryTrailingIcon(expanded)() },
                    singleLine = true,
                )
            ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    content = { ExpenseCategoryMenuContent(categories, category, expanded)(this) },
                )
        }
    }
}
