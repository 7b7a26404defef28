/*
 * Renders the record cards on the list screens. ExpenseItemRow turns an expense into the strings
 * RecordRow shows, using shortDate for the date and money for the amount. The edit and delete
 * callbacks pass through unchanged.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.ui.components.AppCard
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One record card: title and amount on top, a detail line, the note when there is one, then the
 * Edit and Delete actions.
 */
@Composable
internal fun RecordRow(
    title: String,
    value: String,
    color: Color,
    detail: String,
    note: String,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    AppCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the title all the width the amount leaves, so a long title wraps
            // instead of pushing the amount off the card.
            Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.weight(1f))
            Text(value, fontWeight = FontWeight.ExtraBold, color = color, fontSize = 18.sp)
        }
        Text(
            detail,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodySmall
        )
        // isNotBlank skips both empty and whitespace-only notes, so no blank line is left in the
        // card.
        if (note.isNotBlank()) Text(note, style = MaterialTheme.typography.bodyMedium)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onEdit) { Text("Edit") }
            TextButton(onClick = onDelete) { Text("Delete", color = MaterialTheme.colorScheme.error) }
        }
    }
}

@Composable
internal fun ExpenseItemRow(item: ExpenseEntity, onEdit: () -> Unit, onDelete: () -> Unit) {
    // The amount is drawn in the error colour. The detail line reads as the category, a middle
    // dot, then the short date, which RecordsTest matches exactly.
    RecordRow(
        title = item.item,
        value = item.amount.money(),
        color = MaterialTheme.colorScheme.error,
        detail = "${item.category} · ${item.date.shortDate()}",
        note = item.notes,
        onEdit = onEdit,
        onDelete = onDelete
    )
}

/** "2025-01-05" as "05 Jan 2025"; text that is not a yyyy-MM-dd date comes back unchanged. */
internal fun String.shortDate(): String = runCatching {
    // Locale.US keeps the month abbreviation in English whatever the device locale. A parse
    // failure throws, and runCatching then hands back the receiver itself.
    SimpleDateFormat("dd MMM yyyy", Locale.US).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this)!!)
}.getOrDefault(this)

/**
 * Delegates to DateUtils.money; the tests expect 1250.5 to show as "1,250.50".
 */
internal fun Double.money(): String = DateUtils.money(this)
