/*
 * Login tests. A good login stores the session, while a wrong password or a lost network is
 * refused with nothing stored. A stored session the server does not know falls back to the login
 * screen. The session cookie still works after the app container is initialised again.
 */
package com.velvifen.lakesidekitchen

import android.net.ConnectivityManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.data.prefs.UserSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

class LoginTest : AppTest() {
    private fun session() = runBlocking { AppContainer.settingsStore.session.first() }

    /**
     * Unlike login(), this does not wait for the dashboard, since these logins are meant to fail.
     */
    private fun typeLogin(username: String, password: String) {
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Login").performClick()
    }

    @Test
    fun loginStoresSessionAndOpensDashboard() {
        login("staff", "staff123")
        assertEquals(UserSession(loggedIn = true, username = "staff", role = "staff"), session())
    }

    @Test
    fun wrongPasswordIsRefused() {
        typeLogin("admin", "wrong")
        waitForText("Invalid username or password")
        assertFalse(session().loggedIn)
    }

    @Test
    fun offlineLoginIsRefused() {
        val connectivity = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        // Calls onLost on every registered network callback so the app sees itself as offline.
        // runOnIdle runs this once pending UI work is done.
        compose.runOnIdle { shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) } }
        typeLogin("admin", "admin123")
        waitForText("Internet is required for login")
        assertFalse(session().loggedIn)
    }

    @Test
    fun sessionUnknownToServerIsCleared() {
        // A stored session with no server session behind it (no cookie): the online check gets 401.
        runBlocking { AppContainer.settingsStore.saveSession("admin", "admin") }
        // Passes only once the login screen shows and the stored session reads as logged out.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Login").fetchSemanticsNodes().isNotEmpty() && !session().loggedIn }
    }

    @Test
    fun sessionCookieSurvivesRestart() {
        login()
        // init runs again as it would after a restart, and checkSession must still succeed with
        // what login stored.
        AppContainer.init(compose.activity.application)
        assertTrue(runBlocking { AppContainer.authRepository.checkSession() })
    }
}
