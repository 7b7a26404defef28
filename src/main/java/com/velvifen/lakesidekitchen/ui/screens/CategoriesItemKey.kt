package com.velvifen.lakesidekitchen.ui.screens

import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity

/** Maps an item index to the key produced for that category. */
internal class CategoriesItemKey(
    private val key: (Any?) -> Any,
    private val items: List<CategoryEntity>
) : Function1<Int, Any> {
    /**
     * Index must lie within items, otherwise the list lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
