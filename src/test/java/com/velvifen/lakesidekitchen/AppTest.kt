package com.velvifen.lakesidekitchen

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** MainActivity against the stub backend; the session (DataStore) outlives a test, so each ends logged out. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    init {
        StubBackend.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clears the session while the main looper keeps running: a DataStore edit the app still has in flight (the sync
     * after login stores its time) runs its update on the main thread, so blocking that thread here could hang forever.
     */
    @After
    fun endSession() {
        val cleared = CoroutineScope(Dispatchers.IO).async { AppContainer.settingsStore.clearSession() }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cleared.isCompleted }
        runBlocking { cleared.await() }
    }

    fun login(username: String = "admin", password: String = "admin123") {
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Login").performClick()
        waitForText("Today Sales")
    }

    fun waitForText(text: String, timeoutMillis: Long = 30_000) = waitFor(hasText(text, substring = true), timeoutMillis)

    val vm get() = ViewModelProvider(compose.activity, AppViewModel.Factory(compose.activity.application))[AppViewModel::class.java]
    fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** login(), then waits for the sync that login starts and dismisses its message. */
    fun enter(username: String = "admin", password: String = "admin123") {
        login(username, password)
        see("Sync completed")
    }

    /** Waits for a snackbar message and swipes it away (it covers the floating buttons). */
    fun see(text: String) {
        waitForText(text)
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss))[0].performSemanticsAction(SemanticsActions.Dismiss)
    }

    fun waitFor(m: SemanticsMatcher, timeoutMillis: Long = 10_000) = compose.waitUntil(timeoutMillis) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    fun tab(label: String) = compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    fun openMore(section: String) {
        tab("More")
        scrollTo(section)
        compose.onNodeWithText(section).performClick()
    }

    /** Scrolls the screen's list until a node showing [text] is in view (not just composed at the edge). */
    fun scrollTo(text: String) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
        compose.onAllNodesWithText(text, substring = true)[0].performScrollTo()
    }

    /** The value shown beside a label (stat cards, report rows, list rows). */
    fun shows(label: String, value: String) = waitFor(hasText(value) and hasAnySibling(hasText(label)))

    /** Waits until each text can be scrolled into view (lists compose only what is on screen). */
    fun reveal(vararg texts: String) = texts.forEach { compose.waitUntil(10_000) { runCatching { scrollTo(it) }.isSuccess } }

    /** Taps the button (by text or description) inside the list card that shows [text]. */
    fun tapIn(text: String, button: String) {
        reveal(text)
        compose.onNode((hasText(button) or hasContentDescription(button)) and hasAnyAncestor((hasText(text) or hasAnyDescendant(hasText(text)))
            and !hasScrollAction() and !hasAnyDescendant(hasScrollAction()))).performScrollTo().performClick()
    }
}
