/*
 * Shared Compose building blocks for the screens. AppCard is the base surface that ActionCard,
 * StatCard and EmptyState fill, RowIcon leads those cards, and the private Pill backs both the
 * status and the sync badges. DatePickerPopup and amountInput serve the sale and expense dialogs,
 * which share one yyyy-MM-dd date text and one plain amount text. The label lambdas go straight
 * into text fields and buttons as slots, and formatTime renders the last sync time.
 */
package com.velvifen.lakesidekitchen.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Outer padding every screen uses around its content. */
val screenPadding = 16.dp

// Labels read as text-field label slots and button content by the dialog component classes.
internal val pickLabel: @Composable () -> Unit = { Text("Pick") }
/**
 * Top-level vals, so every caller shares one lambda instance.
 */
internal val categoryLabel: @Composable () -> Unit = { Text("Category") }
internal val dateLabel: @Composable () -> Unit = { Text("Date") }
internal val amountLabel: @Composable () -> Unit = { Text("Amount") }
internal val notesLabel: @Composable () -> Unit = { Text("Notes") }

/**
 * Warning switches InfoBanner to the error colour; Info uses primary.
 */
enum class BannerType { Info, Warning }

/** The white, outlined, 16.dp rounded card every screen builds on; content stacks in a column. */
@Composable
fun AppCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth is chained after the caller's modifier, so a card always spans its parent's
    // width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        // Card's content is already a column; this inner Column adds the 16.dp padding and the
        // 8.dp gaps between children.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
fun ActionCard(title: String, subtitle: String, icon: ImageVector, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The whole card is the click target; the chain runs caller modifier, then clickable, then
    // AppCard's fillMaxWidth.
    AppCard(modifier.clickable(onClick = onClick)) {
        RowIcon(icon)
        // Title bold in titleMedium; subtitle dimmed to 65% of onSurface.
        Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** The icon in a soft rounded square, as it leads each card. */
@Composable
fun RowIcon(icon: ImageVector) {
    // A 40.dp square clipped to 12.dp corners before the background is drawn, so the 12% primary
    // tint takes the rounded shape.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center
    ) {
        // Decorative: with no content description, accessibility services skip the icon and read
        // the card's text.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}

@Composable
fun InfoBanner(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    icon: ImageVector = Icons.Rounded.Info,
    type: BannerType = BannerType.Info
) {
    // The same colour tints the icon and title at full strength and the background at 8% alpha.
    val color = if (type == BannerType.Warning) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = color.copy(alpha = 0.08f)
    ) {
        // 12.dp padding inside the banner and a 12.dp gap between the icon and the text column.
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Icon(icon, contentDescription = null, tint = color)
            // Title above message; the column takes the space beside the icon.
            Column {
                Text(title, fontWeight = FontWeight.SemiBold, color = color)
                Text(
                    message,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/** A card shown in place of an empty list; the button appears only when both action values are given. */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    // The nested Column centres its children horizontally, which AppCard's own column does not.
    AppCard {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            RowIcon(icon)
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(
                message,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                style = MaterialTheme.typography.bodyMedium
            )
            // A label without a handler, or a handler without a label, shows no button.
            if (actionLabel != null && onAction != null) {
                Button(onClick = onAction) { Text(actionLabel) }
            }
        }
    }
}

@Composable
fun SectionTitle(title: String, subtitle: String) {
    // Headline over a dimmed subtitle, with no card around it.
    Column {
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Top to bottom: icon, dimmed title, bold value, dimmed subtitle.
 */
@Composable
fun StatCard(title: String, value: String, subtitle: String, modifier: Modifier = Modifier, icon: ImageVector) {
    AppCard(modifier) {
        RowIcon(icon)
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.labelLarge
        )
        Text(value, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
fun StatusPill(text: String) {
    // Always the primary colour, unlike SyncPill's states.
    Pill(text, MaterialTheme.colorScheme.primary)
}

/** Pending changes show in the accent colour; otherwise whether a sync has ever run. */
@Composable
fun SyncPill(pending: Int, lastSyncAt: Long) {
    // Order matters: pending is checked first, so pending = 3 shows "3 pending sync" even when
    // lastSyncAt is 0.
    when {
        pending > 0 -> Pill("$pending pending sync", MaterialTheme.colorScheme.secondary)
        lastSyncAt == 0L -> Pill("Not synced yet", MaterialTheme.colorScheme.secondary)
        else -> Pill("All synced", MaterialTheme.colorScheme.primary)
    }
}

/**
 * RoundedCornerShape(50) is 50 percent of the height, giving fully round ends; the fill is the
 * colour at 15% alpha under onSurface text.
 */
@Composable
private fun Pill(text: String, color: Color) {
    Surface(shape = RoundedCornerShape(50), color = color.copy(alpha = 0.15f)) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
fun ReportRow(label: String, value: String) {
    // SpaceBetween pins the label to the left edge and the value to the right.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Label dimmed to 65% of onSurface; the value is semi-bold at full strength.
        Text(label, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f))
        Text(value, fontWeight = FontWeight.SemiBold)
    }
}

/** Epoch milliseconds as local date and time; 0 means no sync yet. */
fun formatTime(millis: Long): String =
    if (millis == 0L) "Never" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

/**
 * The Material 3 date picker the sale and expense dialogs open. Dates are yyyy-MM-dd at UTC
 * midnight, the picker's own convention; OK writes the pick into date, and any close resets show.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DatePickerPopup(date: MutableState<String>, show: MutableState<Boolean>) {
    // Remembered so one formatter lives across recompositions; UTC matters because the picker's
    // millis are UTC midnight, and a local zone west of UTC would format them as the previous day.
    val format = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") } }
    // runCatching turns a ParseException from unreadable text into null, which opens the picker
    // with no day selected; the initial value is read only on first composition.
    val state = rememberDatePickerState(initialSelectedDateMillis = runCatching { format.parse(date.value)?.time }.getOrNull())
    // OK with no day selected leaves date unchanged but still closes; a tap outside, back and
    // Cancel only close.
    DatePickerDialog(
        onDismissRequest = { show.value = false },
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { date.value = format.format(Date(it)) }
                show.value = false
            }) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("Cancel") } }
    ) {
        // The picker edits only its own state; date changes only when OK is pressed.
        DatePicker(state = state)
    }
}

/** An amount as the dialogs' amount fields show it: 1500.0 as "1500", 12.5 as "12.5". */
internal fun Double.amountInput(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()
