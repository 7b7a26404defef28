/*
 * Stores daily sales locally and queues each change for sync. Save and soft delete both upsert the
 * row marked dirty with a fresh timestamp, then queue its remote form serialized by Gson.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.google.gson.Gson
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.SyncQueueEntity
import com.velvifen.lakesidekitchen.data.remote.toRemote
import kotlinx.coroutines.flow.Flow

class SalesRepository(private val db: AppDatabase, private val gson: Gson) {
    fun observeSales(): Flow<List<DailySaleEntity>> = db.sales().observeActive()

    suspend fun save(id: String?, saleDate: String, totalSales: Double, notes: String, username: String?) {
        val entity = DailySaleEntity(
            id = id ?: DateUtils.uuid(),
            sale_date = saleDate,
            total_sales = totalSales,
            notes = notes.trim(),
            updated_by = username,
            is_deleted = 0,
            updated_at = DateUtils.nowDateTime(),
            dirty = 1
        )
        db.sales().upsert(entity)
        // A null id means a new record, so a generated id is used and the action is create. A
        // given id is queued as update.
        db.syncQueue().insert(SyncQueueEntity(table = "sale", recordId = entity.id, action = if (id == null) "create" else "update", payloadJson = gson.toJson(entity.toRemote())))
    }

    suspend fun softDelete(item: DailySaleEntity, username: String?) {
        // The row is kept and flagged with is_deleted = 1 rather than removed, so a delete entry
        // can still be queued for sync.
        val deleted = item.copy(updated_by = username, is_deleted = 1, updated_at = DateUtils.nowDateTime(), dirty = 1)
        db.sales().upsert(deleted)
        db.syncQueue().insert(SyncQueueEntity(table = "sale", recordId = deleted.id, action = "delete", payloadJson = gson.toJson(deleted.toRemote())))
    }
}
