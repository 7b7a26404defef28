/*
 * Checks the dashboard. One pending expense goes through Sync Now, then the local database is
 * cleared and known sales and expenses are saved. From those rows the test checks the today and
 * month figures, the order and cut-off of the top expense categories, and the two quick-action
 * buttons.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class DashboardTest : AppTest() {
    @Test
    fun figuresTopCategoriesCardsAndSyncNow() {
        enter()
        val expenses = AppContainer.expenseRepository
        val sales = AppContainer.salesRepository
        // The old date keeps this row out of today's and this month's figures; it only drives the
        // pending count to 1.
        io { expenses.save(null, "2002-02-02", "Old", "Dashboard sync row", 10.0, "", "admin") }
        waitForText("1 pending sync")
        scrollTo("Sync Now")
        compose.onNodeWithText("Sync Now").performClick()
        see("Sync completed")
        assertEquals(0, io { AppContainer.syncRepository.observePendingCount().first() })

        // Only the rows below count from here on (the pulled server rows are dropped).
        io { kitDb.clearAllTables() }
        val now = LocalDate.now()
        val today = now.toString()
        // This is a day in this month other than today: the 1st, or the 2nd when today is the 1st.
        // That way the today and month totals differ.
        val sameMonth = now.withDayOfMonth(if (now.dayOfMonth == 1) 2 else 1).toString()
        io {
            sales.save(null, today, 1000.0, "", "admin")
            sales.save(null, sameMonth, 500.0, "", "admin")
            sales.save(null, now.minusYears(1).toString(), 9000.0, "", "admin")
            expenses.save(null, today, "Gas", "x", 300.0, "", "admin")
            expenses.save(null, sameMonth, "Rent", "x", 200.0, "", "admin")
            expenses.save(null, now.minusMonths(1).toString(), "Rent", "x", 400.0, "", "admin")
            listOf("Fish" to 500.0, "Oil" to 450.0, "Salt" to 100.0, "Ice" to 50.0)
                .forEach { (c, a) -> expenses.save(null, "2001-01-01", c, "x", a, "", "admin") }
            expenses.softDelete(ExpenseEntity("ghost", today, "Ghost", "x", 5000.0, "", "admin", 0, DateUtils.nowDateTime(), 1), "admin")
        }
        // Today: 1000 sales minus 300 expenses gives 700. Month: 1000+500 sales minus 300+200
        // expenses gives 1000. Last year's 9000 sale and last month's 400 Rent stay out.
        for ((label, value) in listOf("Today Sales" to "1,000.00", "Today Expenses" to "300.00", "Today Profit" to "700.00",
            "Month Sales" to "1,500.00", "Month Expenses" to "500.00", "Month Profit" to "1,000.00")) {
            scrollTo(label)
            shows(label, value)
        }
        scrollTo("Top Expense Categories")
        // Top categories add up over all dates: Rent 200+400=600, then Fish 500, Oil 450, Gas 300,
        // Salt 100, and the on-screen y positions must follow that order.
        shows("Rent", "600.00")
        val top = listOf("Rent", "Fish", "Oil", "Gas", "Salt").map { compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y }
        assertEquals(top.sorted(), top)
        // Ice at 50 would be sixth, so the list stops at five. The soft-deleted Ghost at 5000
        // would lead the list if it were counted.
        compose.onNodeWithText("Ice").assertDoesNotExist()
        compose.onNodeWithText("Ghost").assertDoesNotExist()

        scrollTo("Record sale")
        compose.onNodeWithText("Record sale").performClick()
        compose.onNodeWithText("Record Daily Sale").assertExists()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Add expense").performClick()
        compose.onNodeWithText("New Expense").assertExists()
        compose.onNodeWithText("Cancel").performClick()
    }
}
