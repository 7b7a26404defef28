/*
 * Launches MainActivity against the stub backend with no stored session. It checks that the login
 * fields exist and prints every text shown on the first screen.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The README's start command: MainActivity against the stub backend, printing what the first screen shows. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * Runs before the compose rule below is created, so the backend is already listening when the
     * activity starts.
     */
    init {
        StubBackend.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun loggedOutStartShowsLoginScreen() {
        compose.onNodeWithText("Username").assertExists()
        compose.onNodeWithText("Password").assertExists()
        compose.onNodeWithText("Login").assertExists()
        // Walks the unmerged semantics tree level by level. Each step replaces the list with all
        // children of the current nodes and stops at an empty level. Every Text value is collected
        // in that order.
        val shown = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }.toList()
        }
        println("First screen: " + shown.joinToString(" | "))
    }
}
