/*
 * Room schema version 1 over five tables, with one DAO for each. Screens observe Flow queries that
 * re-emit when their table changes. The sync queue is read in id order, and rows are removed or
 * marked clean only up to a given queue id, so changes queued in the meantime survive.
 */
package com.velvifen.lakesidekitchen.data.local

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.Upsert
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.local.entity.SyncQueueEntity
import com.velvifen.lakesidekitchen.data.local.entity.UserEntity
import kotlinx.coroutines.flow.Flow

@Database(
    entities = [ExpenseEntity::class, DailySaleEntity::class, CategoryEntity::class, UserEntity::class, SyncQueueEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun expenses(): ExpenseDao
    abstract fun sales(): DailySaleDao
    abstract fun categories(): CategoryDao
    abstract fun users(): UserDao
    abstract fun syncQueue(): SyncQueueDao
}

@Dao
interface ExpenseDao {
    /**
     * Soft-deleted rows stay hidden; newest date first, and within a day the most recently updated
     * first.
     */
    @Query("SELECT * FROM expenses WHERE deleted = 0 ORDER BY date DESC, updatedAt DESC")
    fun observeActive(): Flow<List<ExpenseEntity>>

    /**
     * BETWEEN includes both ends, and yyyy-MM-dd text compares in date order, so a month is start
     * = its first day, end = its last day.
     */
    @Query("SELECT * FROM expenses WHERE deleted = 0 AND date BETWEEN :start AND :end ORDER BY date DESC, updatedAt DESC")
    fun observeActiveBetween(start: String, end: String): Flow<List<ExpenseEntity>>

    /**
     * Upsert inserts a new id or replaces the row that has that id, so one call serves both new
     * and edited rows.
     */
    @Upsert
    suspend fun upsert(entity: ExpenseEntity)

    /**
     * Includes soft-deleted and clean rows.
     */
    @Query("SELECT * FROM expenses")
    suspend fun getAllOnce(): List<ExpenseEntity>

    @Query("SELECT * FROM expenses WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<String>): List<ExpenseEntity>

    @Query("SELECT * FROM expenses WHERE id = :id")
    suspend fun getById(id: String): ExpenseEntity?

    /** Rows queued again after queue entry [upTo] keep their dirty flag. */
    @Query("UPDATE expenses SET dirty = 0 WHERE id IN (:ids) AND id NOT IN (SELECT recordId FROM sync_queue WHERE table_name = 'expense' AND id > :upTo)")
    suspend fun markClean(ids: List<String>, upTo: Long)
}

@Dao
interface DailySaleDao {
    @Query("SELECT * FROM daily_sales WHERE is_deleted = 0 ORDER BY sale_date DESC, updated_at DESC")
    fun observeActive(): Flow<List<DailySaleEntity>>

    /**
     * Same inclusive text range as the expense query, applied to sale_date.
     */
    @Query("SELECT * FROM daily_sales WHERE is_deleted = 0 AND sale_date BETWEEN :start AND :end ORDER BY sale_date DESC, updated_at DESC")
    fun observeActiveBetween(start: String, end: String): Flow<List<DailySaleEntity>>

    @Upsert
    suspend fun upsert(entity: DailySaleEntity)

    @Query("SELECT * FROM daily_sales")
    suspend fun getAllOnce(): List<DailySaleEntity>

    @Query("SELECT * FROM daily_sales WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<String>): List<DailySaleEntity>

    @Query("SELECT * FROM daily_sales WHERE id = :id")
    suspend fun getById(id: String): DailySaleEntity?

    /** Rows queued again after queue entry [upTo] keep their dirty flag. */
    @Query("UPDATE daily_sales SET dirty = 0 WHERE id IN (:ids) AND id NOT IN (SELECT recordId FROM sync_queue WHERE table_name = 'sale' AND id > :upTo)")
    suspend fun markClean(ids: List<String>, upTo: Long)
}

@Dao
interface CategoryDao {
    /**
     * Inactive categories included; ordered by sort_order, with ties broken by name.
     */
    @Query("SELECT * FROM categories ORDER BY sort_order, name")
    fun observeAll(): Flow<List<CategoryEntity>>

    /**
     * Only rows with is_active = 1.
     */
    @Query("SELECT * FROM categories WHERE is_active = 1 ORDER BY sort_order, name")
    fun observeActive(): Flow<List<CategoryEntity>>

    @Upsert
    suspend fun upsertAll(entities: List<CategoryEntity>)

    @Upsert
    suspend fun upsert(entity: CategoryEntity)
}

@Dao
interface UserDao {
    @Query("SELECT * FROM users ORDER BY username")
    fun observeAll(): Flow<List<UserEntity>>

    @Upsert
    suspend fun upsertAll(entities: List<UserEntity>)
}

@Dao
interface SyncQueueDao {
    /**
     * id is 0 on new entries, so Room assigns the next autoincrement id, which orders entries by
     * when they were queued.
     */
    @Insert
    suspend fun insert(entity: SyncQueueEntity)

    @Query("SELECT * FROM sync_queue ORDER BY id")
    suspend fun all(): List<SyncQueueEntity>

    /**
     * Counts entries, not records: an expense edited twice before syncing counts as 2.
     */
    @Query("SELECT COUNT(*) FROM sync_queue")
    fun observePendingCount(): Flow<Int>

    /**
     * Example: record A is queued as entries 2 and 5; deleteFor("expense", [A], 3) removes entry 2
     * and keeps 5, and markClean([A], 3) leaves A dirty for the same reason.
     */
    @Query("DELETE FROM sync_queue WHERE table_name = :table AND recordId IN (:ids) AND id <= :upTo")
    suspend fun deleteFor(table: String, ids: List<String>, upTo: Long)

    /**
     * Removes entries from both tables up to upTo; entries queued later remain.
     */
    @Query("DELETE FROM sync_queue WHERE id <= :upTo")
    suspend fun clear(upTo: Long)
}
