/*
 * UI tests of the admin sections, run through the AppTest helpers. They cover creating, renaming,
 * toggling and deactivating categories; a staff login that can neither see nor change those
 * sections; and adding a user with a chosen role. They also check that the bottom bar switches
 * screens. Each test checks the screen, then reads the repository's local flow through io to
 * confirm what was stored.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.*
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.core.ResultState
import com.velvifen.lakesidekitchen.data.local.entity.UserEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdminTest : AppTest() {
    /**
     * Takes the first emission of the local category flow while blocking on the IO dispatcher, so
     * stored rows can be compared with the screen.
     */
    private fun categories() = io { AppContainer.managementRepository.observeCategories().first() }

    @Test
    fun adminManagesCategories() {
        enter()
        openMore("Categories")
        waitFor(hasText("Ingredients"))
        compose.onNodeWithContentDescription("Add category").performClick()
        compose.onNodeWithText("Category name").performTextInput("Beverages")
        compose.onNodeWithText("Save").performClick()
        see("Category saved")
        reveal("Beverages")
        // Tapping the row opens it for editing, and the dialog title switches to Edit Category.
        compose.onNodeWithText("Beverages").performClick()
        compose.onNodeWithText("Edit Category").assertExists()
        compose.onNodeWithText("Category name").performTextReplacement("Drinks")
        compose.onNodeWithText("Save").performClick()
        see("Category saved")
        reveal("Drinks")
        compose.onNodeWithText("Beverages").assertDoesNotExist()
        // single fails the test if the rename left no row, or more than one row, named Drinks.
        val id = categories().single { it.name == "Drinks" }.id

        tapIn("Drinks", "Toggle active")
        see("Category updated")
        waitFor(hasText("Drinks") and hasText("Inactive"))
        // is_active is stored as an Int, with 0 meaning inactive.
        assertEquals(0, categories().single { it.id == id }.is_active)
        tapIn("Drinks", "Toggle active")
        see("Category updated")
        waitFor(hasText("Drinks") and hasText("Active"))
        // Deactivate answers with the save message, not the toggle's update message.
        tapIn("Drinks", "Deactivate")
        see("Category saved")
        waitFor(hasText("Drinks") and hasText("Inactive"))
        // The server holds the change too: a fresh pull keeps it inactive.
        io { AppContainer.managementRepository.refreshCategories() }
        assertEquals(0, categories().single { it.id == id }.is_active)
    }

    @Test
    fun staffSeesOnlySettingsAndCannotChangeCategories() {
        enter("staff", "staff123")
        tab("More")
        compose.onNodeWithText("Settings").assertExists()
        compose.onNodeWithText("Categories").assertDoesNotExist()
        compose.onNodeWithText("Staff").assertDoesNotExist()
        // The snapshot is taken before calling the view model directly, which bypasses the hidden
        // screens.
        val before = categories()
        vm.saveCategory(null, "Staff pick", 1)
        vm.toggleCategory(before.first())
        compose.waitForIdle()
        // Status still being Idle, and the refreshed categories equalling the snapshot, show that
        // neither call changed anything locally or on the server.
        assertEquals(ResultState.Idle, vm.status.value)
        io { AppContainer.managementRepository.refreshCategories() }
        assertEquals(before, categories())
    }

    @Test
    fun adminAddsStaffUserWithRole() {
        enter()
        openMore("Staff")
        compose.onNodeWithText("Add User").performClick()
        compose.onNodeWithText("Username").performTextInput("nopass")
        compose.onNodeWithText("Save").performClick()
        // A username without a password is refused; the final check confirms no nopass account was
        // stored.
        see("Username and password are required")

        compose.onNodeWithText("Add User").performClick()
        compose.onNodeWithText("Username").performTextInput("cook1")
        compose.onNodeWithText("Password").performTextInput("secret1")
        compose.onNodeWithText("Role").performClick()
        // hasClickAction picks the menu entry reading admin rather than another node with that
        // text.
        compose.onNode(hasText("admin") and hasClickAction()).performClick()
        compose.onNodeWithText("Save").performClick()
        see("User saved")
        waitFor(hasText("cook1"))
        val users = io { AppContainer.managementRepository.observeUsers().first() }
        // containsAll checks that cook1 was stored with role admin and that the existing staff
        // account remains.
        assertTrue(users.containsAll(listOf(UserEntity("cook1", "admin"), UserEntity("staff", "staff"))))
        assertTrue(users.none { it.username == "nopass" })
    }

    @Test
    fun bottomBarSwitchesScreensAndMoreListsAdminSections() {
        enter()
        tab("Expenses")
        compose.onNodeWithContentDescription("Add expense").assertExists()
        tab("Sales")
        compose.onNodeWithText("Daily Sales").assertExists()
        tab("Reports")
        compose.onNodeWithText("Calculate report").assertExists()
        tab("More")
        // scrollTo fails when a description is absent, so each of these admin entries must be
        // listed under More.
        listOf("Manage expense categories", "Manage staff accounts", "Sync, account and app information")
            .forEach { scrollTo(it) }
        tab("Home")
        compose.onNodeWithText("Today Sales").assertExists()
    }
}
