/*
 * Saves and soft-deletes expenses locally and queues each change for sync. Both paths upsert the
 * entity with dirty 1 and a new updatedAt, then insert a queue entry for table "expense" carrying
 * the entity's remote form as Gson JSON.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.google.gson.Gson
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.local.entity.SyncQueueEntity
import com.velvifen.lakesidekitchen.data.remote.toRemote
import kotlinx.coroutines.flow.Flow

class ExpenseRepository(
    private val db: AppDatabase,
    private val gson: Gson,
) {
    fun observeExpenses(): Flow<List<ExpenseEntity>> = db.expenses().observeActive()

    /** Inserts a new expense, or updates an existing one when [id] is non-null. */
    suspend fun save(
        id: String?,
        date: String,
        category: String,
        item: String,
        amount: Double,
        notes: String,
        username: String,
    ) {
        // A null id gets a new uuid; deleted is always reset to 0, so saving a soft-deleted id
        // revives it.
        val entity = ExpenseEntity(
            id = id ?: DateUtils.uuid(),
            date = date,
            category = category.trim(),
            item = item.trim(),
            amount = amount,
            notes = notes.trim(),
            createdBy = username,
            deleted = 0,
            updatedAt = DateUtils.nowDateTime(),
            dirty = 1,
        )
        db.expenses().upsert(entity)
        // The action follows the id argument: null gives "create", any id gives "update", even one
        // with no stored row.
        db.syncQueue().insert(
            SyncQueueEntity(
                table = "expense",
                recordId = entity.id,
                action = if (id == null) "create" else "update",
                payloadJson = gson.toJson(entity.toRemote()),
            ),
        )
    }

    suspend fun softDelete(item: ExpenseEntity, username: String) {
        // The copy keeps every other field; createdBy is replaced by the deleting user.
        val deleted = item.copy(
            deleted = 1,
            updatedAt = DateUtils.nowDateTime(),
            dirty = 1,
            createdBy = username,
        )
        db.expenses().upsert(deleted)
        db.syncQueue().insert(
            SyncQueueEntity(
                table = "expense",
                recordId = deleted.id,
                action = "delete",
                payloadJson = gson.toJson(deleted.toRemote()),
            ),
        )
    }
}
