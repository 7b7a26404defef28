package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.data.prefs.UserSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun loginStoresSessionAndOpensDashboard() {
        login("staff", "staff123")
        val session = runBlocking { AppContainer.settingsStore.session.first() }
        assertEquals(UserSession(loggedIn = true, username = "staff", role = "staff"), session)
    }

    @Test
    fun wrongPasswordIsRefused() {
        compose.onNodeWithText("Username").performTextInput("admin")
        compose.onNodeWithText("Password").performTextInput("wrong")
        compose.onNodeWithText("Login").performClick()
        waitForText("Invalid username or password")
    }
}
