/*
 * Pushes locally queued expense and sale rows to the remote API in one "sync" request, merges the
 * returned expenses, sales and categories into the local database, then clears dirty flags and
 * queue entries for the pushed rows. sync reads the queue first and keeps the highest queue id,
 * which the later cleanup calls receive as a bound. Any thrown error, including the 401 case that
 * also clears the stored session, comes back as a failed Result.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.google.gson.Gson
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.prefs.SettingsStore
import com.velvifen.lakesidekitchen.data.remote.ApiRequest
import com.velvifen.lakesidekitchen.data.remote.ApiService
import com.velvifen.lakesidekitchen.data.remote.toEntity
import com.velvifen.lakesidekitchen.data.remote.toRemote
import kotlinx.coroutines.flow.Flow

class SyncRepository(
    private val api: ApiService,
    private val db: AppDatabase,
    private val settings: SettingsStore,
    private val gson: Gson
) {

    fun observePendingCount(): Flow<Int> = db.syncQueue().observePendingCount()

    /**
     * With forceFull, every local expense and sale is pushed regardless of the queue, and
     * afterwards all queue entries up to lastQueued are cleared.
     */
    suspend fun sync(forceFull: Boolean = false): Result<Unit> = runCatching {
        val queue = db.syncQueue().all()
        // Entries queued after this read (saves made while the request is in flight) wait for the next sync.
        val lastQueued = queue.maxOfOrNull { it.id } ?: 0L
        // distinct collapses repeated queue entries for one record, so three edits to expense 7
        // push it once.
        val pendingExpenseIds = queue.filter { it.table == "expense" }.map { it.recordId }.distinct()
        val pendingSaleIds = queue.filter { it.table == "sale" }.map { it.recordId }.distinct()

        // An empty id list skips the query, so with nothing pending the request still goes out
        // with empty lists and pulls remote data.
        val expensesToPush: List<ExpenseEntity> = if (forceFull) db.expenses().getAllOnce() else if (pendingExpenseIds.isEmpty()) emptyList() else db.expenses().getByIds(pendingExpenseIds)
        val salesToPush: List<DailySaleEntity> = if (forceFull) db.sales().getAllOnce() else if (pendingSaleIds.isEmpty()) emptyList() else db.sales().getByIds(pendingSaleIds)

        val response = api.post(
            ApiRequest(
                action = "sync",
                expenses = expensesToPush.map { it.toRemote() },
                sales = salesToPush.map { it.toRemote() }
            )
        )

        // Checked before the body, so the session is cleared even when no body is returned.
        if (response.code() == 401) {
            settings.clearSession()
            throw IllegalStateException("Session expired. Please login again.")
        }

        val body = response.body()
        // A non-success status, a missing body or isOk false all fail, using the body's message
        // when there is one.
        if (!response.isSuccessful || body == null || !body.isOk) {
            throw IllegalStateException(body?.message ?: "Sync failed")
        }

        // Remote rows win unless the local copy has unsynced changes that are newer
        body.expenses.orEmpty().forEach { remote ->
            val local = db.expenses().getById(remote.id)
            if (local == null || DateUtils.isRemoteNewer(remote.updated_at, local.updatedAt) || local.dirty == 0) {
                db.expenses().upsert(remote.toEntity(dirty = 0))
            }
        }
        body.sales.orEmpty().forEach { remote ->
            val local = db.sales().getById(remote.id)
            if (local == null || DateUtils.isRemoteNewer(remote.updated_at, local.updated_at) || local.dirty == 0) {
                db.sales().upsert(remote.toEntity(dirty = 0))
            }
        }
        // A missing or empty category list leaves local categories untouched.
        body.categories.orEmpty().takeIf { it.isNotEmpty() }?.let { remoteCategories ->
            db.categories().upsertAll(remoteCategories.map { it.toEntity() })
        }

        // Rows are marked clean only after the merge, so a pushed row that the merge skipped as
        // newer-locally still ends up clean and off the queue, unless it was saved again meanwhile.
        if (expensesToPush.isNotEmpty()) {
            // Ids come from the pushed rows, not from queue entries, so under forceFull rows that
            // were never queued are marked clean too.
            val ids = expensesToPush.map { it.id }
            db.expenses().markClean(ids, lastQueued)
            db.syncQueue().deleteFor("expense", ids, lastQueued)
        }
        if (salesToPush.isNotEmpty()) {
            val ids = salesToPush.map { it.id }
            db.sales().markClean(ids, lastQueued)
            db.syncQueue().deleteFor("sale", ids, lastQueued)
        }
        if (forceFull) {
            db.syncQueue().clear(lastQueued)
        }
        // Reached only when every earlier step succeeded, so a failed attempt leaves the last-sync
        // time unchanged.
        settings.setLastSyncNow()
    }
}
