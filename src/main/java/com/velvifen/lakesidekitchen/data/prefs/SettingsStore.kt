/*
 * Reads and writes the login session and last sync time in Preferences DataStore, exposing each as
 * a Flow mapped from the same stored preferences. saveSession and clearSession change the
 * logged-in flag together with the username and role in one edit, so readers never see them out of
 * step; setLastSyncNow stamps the current time.
 */
package com.velvifen.lakesidekitchen.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsStore(private val context: Context) {
    private object Keys {
        val LOGGED_IN = booleanPreferencesKey("logged_in")
        val USERNAME = stringPreferencesKey("username")
        val ROLE = stringPreferencesKey("role")
        val LAST_SYNC_AT = longPreferencesKey("last_sync_at")
    }

    /**
     * Missing keys fall back to logged out, an empty username and the staff role, so a fresh
     * install reads as signed out.
     */
    val session: Flow<UserSession> = context.dataStore.data.map { prefs ->
        UserSession(
            loggedIn = prefs[Keys.LOGGED_IN] == true,
            username = prefs[Keys.USERNAME].orEmpty(),
            role = prefs[Keys.ROLE] ?: "staff",
        )
    }

    val settings: Flow<AppSettings> = context.dataStore.data.map { prefs ->
        AppSettings(
            lastSyncAt = prefs[Keys.LAST_SYNC_AT] ?: 0L,
        )
    }

    suspend fun saveSession(username: String, role: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.LOGGED_IN] = true
            prefs[Keys.USERNAME] = username
            prefs[Keys.ROLE] = role
        }
    }

    suspend fun clearSession() {
        context.dataStore.edit { prefs ->
            prefs[Keys.LOGGED_IN] = false
            // Removing the keys rather than blanking them makes session fall back to its defaults
            // of an empty username and the staff role.
            prefs.remove(Keys.USERNAME)
            prefs.remove(Keys.ROLE)
        }
    }

    /**
     * Stores wall-clock milliseconds, which settings reads back as lastSyncAt.
     */
    suspend fun setLastSyncNow() {
        context.dataStore.edit { prefs ->
            prefs[Keys.LAST_SYNC_AT] = System.currentTimeMillis()
        }
    }
}
