/*
 * Runs the Settings screen opened from the More menu. Logging out must clear both the stored
 * session and the server's session. The sync controls must report pending work, then run a normal
 * sync and a forced full re-sync. The forced push is proven by wiping the local database and
 * seeing a normal sync bring the row back.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.prefs.UserSession
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test

class SettingsTest : AppTest() {
    /**
     * Scrolls first because the button may sit below the visible part of the screen.
     */
    private fun click(button: String) {
        scrollTo(button)
        compose.onNodeWithText(button).performClick()
    }

    @Test
    fun logOutEndsServerAndLocalSession() {
        enter()
        openMore("Settings")
        click("Log out")
        waitForText("Sign in to record daily sales and expenses.")
        // An all-default UserSession means nothing from the login remains on the device.
        assertEquals(UserSession(), io { AppContainer.settingsStore.session.first() })
        // The server forgot the session too, so the cookie no longer opens one.
        assertFalse(io { AppContainer.authRepository.checkSession() })
    }

    @Test
    fun showsAccountSyncStateAndSyncs() {
        enter()
        io { AppContainer.expenseRepository.save(null, "2003-03-03", "Gas", "Settings queued row", 40.0, "", "admin") }
        openMore("Settings")
        reveal("User: admin", "Role: admin", "1 pending sync", "Saved on this device")
        click("Sync Now")
        see("Sync completed")
        reveal("Up to date", "Last sync: " + DateUtils.today())

        // A row that is on this device only and not queued is pushed by the force re-sync alone.
        val row = ExpenseEntity("settings-force", "2003-03-04", "Gas", "Force pushed row", 60.0, "", "admin", 0, DateUtils.nowDateTime(), 0)
        // The row is written straight to the DAO, bypassing the repository, so no queue entry
        // exists for it.
        io { kitDb.expenses().upsert(row) }
        click("Manual Sync")
        see("Force re-sync completed")
        // With the local tables emptied, the next normal sync can only restore this row if the
        // forced re-sync put it on the server.
        io { kitDb.clearAllTables() }
        click("Sync Now")
        see("Sync completed")
        assertNotNull(io { kitDb.expenses().getById(row.id) })
        reveal("Version: 1.0.0")
    }
}
