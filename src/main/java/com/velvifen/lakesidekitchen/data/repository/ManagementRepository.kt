/*
 * Moves category and user data between the remote API and the local database. Reads are Flows
 * taken straight from the database, so observers see new rows as soon as a refresh or save writes
 * them. Writes go to the server first and touch the database only after the server accepts them.
 * Each network method posts an ApiRequest named by an action string and reports any failure as
 * Result.failure through runCatching rather than throwing.
 */
package com.velvifen.lakesidekitchen.data.repository

import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.data.local.entity.UserEntity
import com.velvifen.lakesidekitchen.data.prefs.SettingsStore
import com.velvifen.lakesidekitchen.data.remote.ApiRequest
import com.velvifen.lakesidekitchen.data.remote.ApiService
import com.velvifen.lakesidekitchen.data.remote.toEntity
import kotlinx.coroutines.flow.Flow

class ManagementRepository(
    private val api: ApiService,
    private val db: AppDatabase,
    private val settings: SettingsStore
) {
    fun observeCategories(): Flow<List<CategoryEntity>> = db.categories().observeAll()

    fun observeActiveCategories(): Flow<List<CategoryEntity>> = db.categories().observeActive()

    fun observeUsers(): Flow<List<UserEntity>> = db.users().observeAll()

    suspend fun refreshCategories(): Result<Unit> = runCatching {
        val response = api.post(ApiRequest(action = "list_categories"))
        // A 401 clears the stored session before failing, and it is checked before the body
        // because a rejected call would otherwise end with only the generic message.
        if (response.code() == 401) {
            settings.clearSession()
            error("Session expired")
        }
        val env = response.body()
        // A non-2xx status, a missing body or an envelope with isOk false all fail, using the
        // server's message when present.
        if (!response.isSuccessful || env == null || !env.isOk) {
            error(env?.message ?: "Could not load categories")
        }
        // A null category list counts as empty, so nothing is written and the call still succeeds.
        db.categories().upsertAll((env.categories ?: emptyList()).map { it.toEntity() })
    }

    suspend fun saveCategory(id: String?, name: String, isActive: Int): Result<Unit> = runCatching {
        val response = api.post(
            ApiRequest(
                action = "save_category",
                id = id,
                name = name,
                is_active = isActive
            )
        )
        if (response.code() == 401) {
            settings.clearSession()
            error("Session expired")
        }
        val env = response.body()
        if (!response.isSuccessful || env == null || !env.isOk) {
            error(env?.message ?: "Could not save category")
        }
        // The full list is reloaded so local rows match what the server stored; if the reload
        // fails, the save reports failure even though the server accepted it.
        refreshCategories().getOrThrow()
    }

    suspend fun toggleCategory(category: CategoryEntity): Result<Unit> = runCatching {
        // 1 becomes 0; any other value, such as 0, becomes 1.
        val nextActive = if (category.is_active == 1) 0 else 1
        val response = api.post(
            ApiRequest(
                action = "toggle_category",
                id = category.id,
                is_active = nextActive
            )
        )
        if (response.code() == 401) {
            settings.clearSession()
            error("Session expired")
        }
        val env = response.body()
        if (!response.isSuccessful || env == null || !env.isOk) {
            error(env?.message ?: "Could not update category")
        }
        // Only this row is rewritten locally, keeping the other fields of the passed-in entity
        // instead of reloading the list.
        db.categories().upsert(category.copy(is_active = nextActive))
    }

    suspend fun refreshUsers(): Result<Unit> = runCatching {
        val response = api.post(ApiRequest(action = "list_users"))
        if (response.code() == 401) {
            settings.clearSession()
            error("Session expired")
        }
        val env = response.body()
        if (!response.isSuccessful || env == null || !env.isOk) {
            error(env?.message ?: "Could not load users")
        }
        db.users().upsertAll((env.users ?: emptyList()).map { it.toEntity() })
    }

    suspend fun saveUser(username: String, password: String, role: String): Result<Unit> = runCatching {
        val response = api.post(
            ApiRequest(
                action = "save_user",
                username = username,
                password = password,
                role = role
            )
        )
        if (response.code() == 401) {
            settings.clearSession()
            error("Session expired")
        }
        val env = response.body()
        if (!response.isSuccessful || env == null || !env.isOk) {
            error(env?.message ?: "Could not save user")
        }
        // A failed reload here likewise turns an accepted save into a failure.
        refreshUsers().getOrThrow()
    }
}
