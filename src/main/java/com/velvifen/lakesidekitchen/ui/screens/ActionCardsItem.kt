/*
 * Draws one lazy-list row of two equal-width tappable cards, one for recording a sale and one for
 * adding an expense. Tapping a card sets its dialog flag to true, and any composable reading that
 * flag recomposes. The class holds no other state and never sets a flag back to false.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvifen.lakesidekitchen.ui.components.ActionCard

internal class ActionCardsItem(
    private val showSaleDialog: MutableState<Boolean>,
    private val showExpenseDialog: MutableState<Boolean>,
) {
    /**
     * As a member extension on LazyItemScope, this can be called only where both this instance and
     * a LazyItemScope are receivers, as inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // weight(1f) on both cards splits the width left after the 12dp gap evenly; a 360dp
            // row gives each card 174dp.
            ActionCard(
                title = "Record sale",
                subtitle = "Add today's sales total",
                icon = Icons.Rounded.Payments,
                modifier = Modifier.weight(1f),
                onClick = { showSaleDialog.value = true },
            )
            ActionCard(
                title = "Add expense",
                subtitle = "Log a purchase or cost",
                icon = Icons.AutoMirrored.Rounded.ReceiptLong,
                modifier = Modifier.weight(1f),
                onClick = { showExpenseDialog.value = true },
            )
        }
    }
}
