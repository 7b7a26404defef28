/*
 * Converts local entities into the DTOs sent in sync requests, and back again; the
 * remote-to-entity mappers turn null notes and user into empty strings and take a dirty flag that
 * defaults to 0.
 */
package com.velvifen.lakesidekitchen.data.remote

import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.local.entity.UserEntity

// ----------------------------------------------------------------------------
// Entity <-> remote DTO mappers
// ----------------------------------------------------------------------------

fun ExpenseEntity.toRemote() = RemoteExpense(
    id = id, date = date, category = category, item = item, amount = amount,
    notes = notes, user = createdBy, deleted = deleted, updated_at = updatedAt
)

/** The dirty flag defaults to 0. */
fun RemoteExpense.toEntity(dirty: Int = 0) = ExpenseEntity(
    id, date, category, item, amount,
    notes.orEmpty(), user.orEmpty(), deleted,
    updated_at, dirty
)

/**
 * updated_by is sent as user and is_deleted as deleted, the same way the expense mapping renames
 * its fields.
 */
fun DailySaleEntity.toRemote() = RemoteDailySale(
    id = id, sale_date = sale_date, total_sales = total_sales, notes = notes,
    user = updated_by, deleted = is_deleted, updated_at = updated_at
)

/**
 * The arguments are positional, so their order must follow the DailySaleEntity constructor, or
 * values land in the wrong fields.
 */
fun RemoteDailySale.toEntity(dirty: Int = 0) = DailySaleEntity(
    id, sale_date, total_sales, notes.orEmpty(),
    user.orEmpty(), deleted, updated_at, dirty
)

fun RemoteCategory.toEntity() = CategoryEntity(id, name, is_active, sort_order)

/**
 * Only username and role are passed to UserEntity, by position.
 */
fun RemoteUser.toEntity() = UserEntity(username, role)
