/*
 * Holds sync state; lastSyncAt defaults to zero when no sync is recorded.
 */
package com.velvifen.lakesidekitchen.data.prefs

data class AppSettings(
    val lastSyncAt: Long = 0L,
    val forceSyncRunning: Boolean = false,
)
