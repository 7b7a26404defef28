package com.velvifen.lakesidekitchen.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** deleted and dirty are 0/1 flags: a soft-deleted row stays until its deletion has synced. */
@Entity(tableName = "expenses")
data class ExpenseEntity(
    @PrimaryKey val id: String,
    val date: String,
    val category: String,
    val item: String,
    val amount: Double,
    val notes: String,
    val createdBy: String,
    val deleted: Int,
    val updatedAt: String,
    val dirty: Int,
)
