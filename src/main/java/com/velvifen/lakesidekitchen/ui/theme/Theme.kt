/*
 * Defines the app's brand colours and a Material 3 theme that uses them. LakeSideTheme wraps its
 * content in one fixed light scheme, so changing a palette value changes every composable that
 * reads the matching scheme role.
 */
package com.velvifen.lakesidekitchen.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ===== Brand palette =====
val Emerald = Color(0xFF0F766E)          // primary brand
val DeepEmerald = Color(0xFF065F46)
val Gold = Color(0xFFD4AF37)             // accent
val SoftBg = Color(0xFFF8FAFC)           // page background
val Border = Color(0xFFE5E7EB)
val Danger = Color(0xFFDC2626)

/**
 * Maps the palette onto Material roles: primary gets Emerald, secondary gets Gold, error gets
 * Danger and outline gets Border.
 */
private val LightColors = lightColorScheme(
    primary = Emerald,
    onPrimary = Color.White,
    secondary = Gold,
    onSecondary = Color(0xFF111827),
    tertiary = DeepEmerald,
    background = SoftBg,
    surface = Color.White,
    onSurface = Color(0xFF111827),
    error = Danger,
    outline = Border
)

@Composable
fun LakeSideTheme(content: @Composable () -> Unit) {
    // Always uses the light scheme.
    MaterialTheme(
        colorScheme = LightColors,
        typography = MaterialTheme.typography,
        content = content
    )
}
