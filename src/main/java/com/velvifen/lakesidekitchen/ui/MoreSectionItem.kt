/*
 * Holds a LazyListScope extension that adds one list item: a "More" section title with a subtitle
 * about management and settings.
 */
package com.velvifen.lakesidekitchen.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.velvifen.lakesidekitchen.ui.components.SectionTitle

internal val moreSectionItem: LazyListScope.() -> Unit = {
    item {
        SectionTitle(
            "More",
            "Management and app settings"
        )
    }
}
