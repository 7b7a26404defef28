/*
 * Renders the settings page as a scrolling list of cards driven by three state flows on
 * AppViewModel: the session, the pending-sync count and the stored settings. Each flow is
 * collected as Compose state, so any new emission recomposes the cards that read it. The account
 * card shows the session's user and role. The sync card shows the last sync time and picks its
 * banner wording from the pending count. Buttons only forward taps to the view model's logout and
 * syncNow.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.CloudSync
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement

import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.BannerType
import com.velvifen.lakesidekitchen.ui.components.InfoBanner
import com.velvifen.lakesidekitchen.ui.components.RowIcon
import com.velvifen.lakesidekitchen.ui.components.SyncPill
import com.velvifen.lakesidekitchen.ui.components.formatTime
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

@Composable
fun SettingsScreen(viewModel: AppViewModel) {
    // collectAsState keeps a subscription only while this composable is in composition, and each
    // emitted value triggers a recomposition, so the texts below show the latest value rather than
    // a snapshot.
    val session by viewModel.session.collectAsState()
    val pending by viewModel.pendingSync.collectAsState()
    val settings by viewModel.settings.collectAsState()

    // spacedBy(14.dp) adds gaps only between items, not before the first or after the last; the
    // outer padding comes from screenPadding.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(screenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The heading and the subtitle share one item, so they scroll as one unit and get no list
        // gap between them.
        item {
            Text("Settings", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold)
            Text(
                "Manage your account, sync status, and local data storage.",
                color = Color.Gray
            )
        }
        item {
            AppCard {
                RowIcon(Icons.Rounded.AccountCircle)
                Text("Account", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text("User: ${session.username}")
                Text("Role: ${session.role}")
                // The tap is forwarded unchanged to the view model; this screen keeps no state of
                // its own to reset.
                OutlinedButton(onClick = { viewModel.logout() }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) { Text("Log out") }
            }
        }
        item {
            AppCard {
                RowIcon(Icons.Rounded.CloudSync)
                Text("Synchronization", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // lastSyncAt feeds both this label and the SyncPill below, so the two always show
                // the same sync moment.
                Text("Last sync: ${formatTime(settings.lastSyncAt)}")
                SyncPill(pending, settings.lastSyncAt)
                // Only the sign of pending matters here: 3 pending gives "Saved on this device",
                // while 0, or any value below 1, gives "Up to date".
                InfoBanner(
                    title = if (pending > 0) "Saved on this device" else "Up to date",
                    message = if (pending > 0) "Pending changes will upload automatically when the connection is available." else "Your latest saved changes have been synced.",
                    icon = Icons.Rounded.CloudSync
                )
                // Calls syncNow without arguments, so forceFull keeps whatever default the view
                // model declares.
                Button(onClick = { viewModel.syncNow() }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) { Text("Sync Now") }
                // Same call as the button above but passes forceFull = true; the other relies on the
                // parameter's default.
                OutlinedButton(onClick = { viewModel.syncNow(forceFull = true) }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) { Text("Manual Sync") }
            }
        }
        item {
            AppCard {
                RowIcon(Icons.Rounded.Security)
                Text("Security and Data", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // Both banners in this card are fixed text and read no state, so this card does
                // not change when the flows emit.
                InfoBanner(
                    title = "Direct connection",
                    message = "Your business data syncs directly between your devices. We do not send your Lakeside Kitchen data to any third-party analytics worker."
                )
                InfoBanner(
                    title = "Delete all local application data",
                    message = "This device's local database can be wiped to log out/reset.",
                    type = BannerType.Warning,
                    icon = Icons.Rounded.Warning
                )
            }
        }
        // Unlike the other items, the last one takes a prebuilt composable lambda as its content
        // instead of an inline block.
        item(content = ComposableSingletonsSettingsScreen.appInfoItem)
    }
}
