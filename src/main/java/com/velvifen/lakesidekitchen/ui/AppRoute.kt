/*
 * Defines the fixed set of navigation destinations as a sealed class, each pairing a route key
 * with the label and icon shown for it, plus a flag for screens meant only for admins.
 */
package com.velvifen.lakesidekitchen.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Analytics
import androidx.compose.material.icons.rounded.Category
import androidx.compose.material.icons.rounded.Dashboard
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * adminOnly defaults to false; of the eight objects, only Categories and Staff set it to true.
 */
sealed class AppRoute(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val adminOnly: Boolean = false
) {
    /**
     * The route key "dashboard" differs from the label "Home", so route and label cannot stand in
     * for each other.
     */
    data object Dashboard : AppRoute("dashboard", "Home", Icons.Rounded.Dashboard)
    data object Sales : AppRoute("sales", "Sales", Icons.Rounded.Payments)
    data object Expenses : AppRoute("expenses", "Expenses", Icons.AutoMirrored.Rounded.ReceiptLong)
    data object More : AppRoute("more", "More", Icons.Rounded.MoreHoriz)
    data object Reports : AppRoute("reports", "Reports", Icons.Rounded.Analytics)
    data object Categories : AppRoute("categories", "Categories", Icons.Rounded.Category, adminOnly = true)
    data object Staff : AppRoute("staff", "Staff", Icons.Rounded.Groups, adminOnly = true)
    data object Settings : AppRoute("settings", "Settings", Icons.Rounded.Settings)
}
