/*
 * Tests the expense and sale forms end to end. Each test adds a record through the date picker and
 * fields, checks the stored row and card text, edits it, deletes it, and compares the sync queue
 * actions with create, update, delete. Validation cases check the refusal messages and that
 * nothing is queued. pickDay and save wrap the repeated picker and save-and-dismiss steps.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class RecordsTest : AppTest() {
    /**
     * Only the action names are compared, in queue order.
     */
    private fun queued(id: String) = queueFor(id).map { it.action }
    private fun field(label: String) = compose.onNodeWithText(label)
    /**
     * also runs see after the click, so each save waits for its message and dismisses it.
     */
    private fun save(message: String) = compose.onNodeWithText("Save").performClick().also { see(message) }

    /** Picks the 1st (or the 2nd, on the 1st) of this month in the date picker; returns it as stored. */
    private fun pickDay(): LocalDate {
        // The day cell is found by its full US-format name, matched as a substring of the cell
        // text.
        val day = LocalDate.now().let { it.withDayOfMonth(if (it.dayOfMonth == 1) 2 else 1) }
        compose.onNodeWithText("Pick").performClick()
        // A tap misses the day cells in Robolectric's 320dp window (the picker is 360dp wide), so the click action is used.
        compose.onNodeWithText(day.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)), substring = true)
            .performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("OK").performClick()
        return day
    }

    @Test
    fun addEditDeleteExpense() {
        // Inserted directly before entering the app; the Category menu must not offer it.
        io { kitDb.categories().upsert(CategoryEntity("retired", "Retired", 0, 99)) }
        enter()
        tab("Expenses")
        compose.onNodeWithContentDescription("Add expense").performClick()
        val day = pickDay()
        field("Category").performClick()
        compose.onNodeWithText("Retired").assertDoesNotExist()
        compose.onNodeWithText("Utilities").performClick()
        field("Item").performTextInput("Gas refill")
        // Grouping commas are typed in, and the stored amount must be 1250.5.
        field("Amount").performTextInput("1,250.50")
        field("Notes").performTextInput("two cylinders")
        save("Expense saved offline. It will sync automatically.")
        val added = io { AppContainer.expenseRepository.observeExpenses().first() }.single { it.item == "Gas refill" }
        assertEquals(listOf(day.toString(), "Utilities", 1250.5, "two cylinders"), listOf(added.date, added.category, added.amount, added.notes))
        reveal("Gas refill")
        shows("Gas refill", "1,250.50")
        // Matches the card detail built by ExpenseItemRow: the category, a middle dot, then the
        // short date.
        waitFor(hasText("Utilities · " + day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US))))
        tapIn("Gas refill", "Edit")
        compose.onNodeWithText("Edit Expense").assertExists()
        // The edit form shows the amount as the plain number 1250.5, without grouping.
        compose.onNodeWithText("1250.5").assertExists()
        // Category is replaced as free text with a name not in the menu, and the save still
        // succeeds.
        field("Category").performTextReplacement("Fuel")
        field("Item").performTextReplacement("Gas refill XL")
        save("Expense saved offline. It will sync automatically.")
        val edited = io { kitDb.expenses().getById(added.id) }!!
        assertEquals(listOf("Fuel", "Gas refill XL", 1250.5, day.toString()), listOf(edited.category, edited.item, edited.amount, edited.date))
        // Each save adds its own queue entry, so the edit is a second action and is not merged
        // into create.
        assertEquals(listOf("create", "update"), queued(added.id))

        tapIn("Gas refill XL", "Delete")
        see("Expense deleted offline. It will sync automatically.")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Gas refill XL").fetchSemanticsNodes().isEmpty() }
        // Delete is soft: the row stays with deleted set to 1, and a delete action is queued.
        assertEquals(1, io { kitDb.expenses().getById(added.id) }!!.deleted)
        assertEquals(listOf("create", "update", "delete"), queued(added.id))
    }

    @Test
    fun expenseNeedsItemAndPositiveAmount() {
        enter()
        tab("Expenses")
        // One pass uses amount 0 and one a blank item; both must give the same message.
        for ((item, amount) in listOf("Ice" to "0", "" to "50")) {
            compose.onNodeWithContentDescription("Add expense").performClick()
            field("Category").performTextInput("Fuel")
            field("Item").performTextInput(item)
            field("Amount").performTextInput(amount)
            save("Fill date, category, item and valid amount")
        }
        // Neither refused save may reach the sync queue.
        assertEquals(0, io { kitDb.syncQueue().all() }.size)
    }

    @Test
    fun addEditDeleteSaleAndRefuseZero() {
        enter()
        tab("Sales")
        // The Sales FAB carries no label, so it is found as the one clickable node without text.
        val fab = compose.onNode(hasClickAction() and !hasText("", substring = true))
        fab.performClick()
        field("Amount").performTextInput("0")
        // A zero amount is refused even though no date was picked in this pass.
        save("Fill date and valid sales amount")

        fab.performClick()
        val day = pickDay()
        field("Amount").performTextInput("1437")
        field("Notes").performTextInput("busy lunch")
        save("Daily sale saved offline. It will sync automatically.")
        val added = io { AppContainer.salesRepository.observeSales().first() }.single { it.notes == "busy lunch" }
        assertEquals(listOf(day.toString(), 1437.0, "admin"), listOf(added.sale_date, added.total_sales, added.updated_by))
        reveal("1,437.00")
        // The sale card pairs the short date with the formatted total.
        shows(day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), "1,437.00")
        tapIn("1,437.00", "Edit")
        compose.onNodeWithText("Edit Daily Sale").assertExists()
        field("Amount").performTextReplacement("986")
        save("Daily sale saved offline. It will sync automatically.")
        assertEquals(986.0, io { kitDb.sales().getById(added.id) }!!.total_sales, 0.0)

        tapIn("986.00", "Delete")
        see("Sale deleted offline. It will sync automatically.")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("986.00").fetchSemanticsNodes().isEmpty() }
        // Sales mark a soft delete in is_deleted, where expenses use deleted.
        assertEquals(1, io { kitDb.sales().getById(added.id) }!!.is_deleted)
        assertEquals(listOf("create", "update", "delete"), queued(added.id))
    }
}
