package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvifen.lakesidekitchen.core.AppContainer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith

/** MainActivity against the stub backend; the session (DataStore) outlives a test, so each ends logged out. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    init {
        StubBackend.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun endSession() = runBlocking { AppContainer.settingsStore.clearSession() }

    fun login(username: String = "admin", password: String = "admin123") {
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Login").performClick()
        waitForText("Today Sales")
    }

    fun waitForText(text: String, timeoutMillis: Long = 30_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
}
