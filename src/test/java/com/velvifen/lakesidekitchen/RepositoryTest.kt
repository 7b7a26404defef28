/*
 * Exercises the expense and sale repositories against the real Room database, without the UI. Each
 * test creates, edits and soft deletes one row, then reads it back through the observed list and
 * directly by id. Every change must also append a sync-queue entry, in create, update, delete
 * order. Each entry's JSON payload must match the row's remote form at that step.
 */
package com.velvifen.lakesidekitchen

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.data.remote.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 6 and 7 below the UI: save, edit, soft delete through the repositories (real Room database). */
@RunWith(AndroidJUnit4::class)
class RepositoryTest {
    private val gson = Gson()

    @Test
    fun expenseSaveEditDeleteShowInListAndQueue() = runBlocking {
        val repo = AppContainer.expenseRepository
        // The padding around category, item and notes is deliberate: the next assertion expects it
        // trimmed and the new row flagged dirty.
        repo.save(null, "2024-05-01", " Ingredients ", " Rice ", 120.0, " bulk ", "staff")
        val made = repo.observeExpenses().first().single()
        assertEquals(listOf("Ingredients", "Rice", "bulk", 1), listOf(made.category, made.item, made.notes, made.dirty))
        repo.save(made.id, "2024-05-02", "Utilities", "Gas", 80.0, "", "admin")
        val edited = repo.observeExpenses().first().single()
        assertEquals(listOf("2024-05-02", "Utilities", "Gas", 80.0), listOf(edited.date, edited.category, edited.item, edited.amount))
        repo.softDelete(edited, "staff")
        assertTrue(repo.observeExpenses().first().isEmpty())
        // The soft-deleted row leaves the observed list but stays in the table, marked deleted and
        // still dirty so it will be synced. createdBy keeps the first saver, staff, even though
        // admin made the edit.
        val gone = kitDb.expenses().getById(made.id)!!
        assertEquals(listOf(1, 1, "staff"), listOf(gone.deleted, gone.dirty, gone.createdBy))
        val q = queueFor(made.id)
        assertEquals(listOf("expense:create", "expense:update", "expense:delete"), q.map { "${it.table}:${it.action}" })
        // Each payload is decoded and compared with the row as read after that step, so the queue
        // keeps every intermediate state and not only the latest.
        assertEquals(listOf(made, edited, gone).map { it.toRemote() }, q.map { gson.fromJson(it.payloadJson, RemoteExpense::class.java) })
    }

    @Test
    fun saleSaveEditDeleteShowInListAndQueue() = runBlocking {
        val repo = AppContainer.salesRepository
        repo.save(null, "2024-05-01", 900.0, " lunch ", "staff")
        val made = repo.observeSales().first().single()
        assertEquals(listOf("lunch", 1), listOf(made.notes, made.dirty))
        repo.save(made.id, "2024-05-02", 950.0, "", "admin")
        val edited = repo.observeSales().first().single()
        assertEquals(listOf("2024-05-02", 950.0, "admin"), listOf(edited.sale_date, edited.total_sales, edited.updated_by))
        repo.softDelete(edited, "staff")
        assertTrue(repo.observeSales().first().isEmpty())
        val gone = kitDb.sales().getById(made.id)!!
        // Unlike the expense, the sale records the deleting user in updated_by, replacing admin
        // from the edit.
        assertEquals(listOf(1, 1, "staff"), listOf(gone.is_deleted, gone.dirty, gone.updated_by))
        val q = queueFor(made.id)
        assertEquals(listOf("sale:create", "sale:update", "sale:delete"), q.map { "${it.table}:${it.action}" })
        assertEquals(listOf(made, edited, gone).map { it.toRemote() }, q.map { gson.fromJson(it.payloadJson, RemoteDailySale::class.java) })
    }
}
