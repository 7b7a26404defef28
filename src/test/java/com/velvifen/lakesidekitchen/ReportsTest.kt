/*
 * Drives the Reports tab end to end. Rows are seeded through the repositories, a date range is
 * typed and calculated, and the summary labels are read back. A March range checks inclusive
 * bounds and exclusions. An empty 1998 month checks the notice and the zeroed totals.
 */
package com.velvifen.lakesidekitchen

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import org.junit.Assert.assertTrue
import org.junit.Test

class ReportsTest : AppTest() {
    /**
     * Replaces the text of both fields instead of appending, so a second call fully overwrites the
     * previous range.
     */
    private fun report(start: String, end: String) {
        compose.onNodeWithText("Start").performTextReplacement(start)
        compose.onNodeWithText("End").performTextReplacement(end)
        compose.onNodeWithText("Calculate report").performClick()
    }

    private fun summary(vararg rows: Pair<String, String>) = rows.forEach { (label, value) -> scrollTo(label); shows(label, value) }

    @Test
    fun totalsForRangeAndEmptyNotice() {
        enter()
        io {
            val sales = AppContainer.salesRepository
            val expenses = AppContainer.expenseRepository
            sales.save(null, "1999-03-01", 1000.0, "", "admin")
            sales.save(null, "1999-03-31", 500.0, "", "admin")
            sales.save(null, "1999-02-28", 9000.0, "", "admin")
            expenses.save(null, "1999-03-15", "Gas", "x", 300.0, "", "admin")
            expenses.save(null, "1999-04-01", "Gas", "x", 9000.0, "", "admin")
            // This row is inside March but soft deleted, so its 70.00 must reach no total.
            expenses.softDelete(ExpenseEntity("gone", "1999-03-10", "Gas", "x", 70.0, "", "admin", 0, DateUtils.nowDateTime(), 1), "admin")
        }
        tab("Reports")
        report("1999-03-01", "1999-03-31")
        // Both bounds are inclusive: the sales on 03-01 and 03-31 give 1,000 + 500 = 1,500.00 and
        // the 02-28 sale is left out. Only the 300.00 expense counts, so profit is 1,500 - 300 =
        // 1,200.00.
        summary("Total sales" to "1,500.00", "Total expenses" to "300.00", "Estimated profit" to "1,200.00",
            "Sales records" to "2", "Expense records" to "1")
        scrollTo("Calculate report")
        // scrollTo fails when no node has the text, so this proves the empty notice is absent
        // while the range has rows.
        assertTrue(runCatching { scrollTo("No report items") }.isFailure)
        report("1998-01-01", "1998-01-31")
        reveal("No report items")
        summary("Total sales" to "0.00", "Sales records" to "0", "Expense records" to "0")
    }
}
