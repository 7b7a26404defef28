package com.velvifen.lakesidekitchen.ui.screens

import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity

/** Maps an item index to the content type produced for that category. */
internal class CategoriesItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<CategoryEntity>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items; a null content type is passed through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
