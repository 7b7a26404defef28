/*
 * One day's sales total as a row; is_deleted and dirty are 0/1 flags, and the dates are stored as
 * text.
 */
package com.velvifen.lakesidekitchen.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_sales")
data class DailySaleEntity(
    @PrimaryKey val id: String,
    val sale_date: String,
    val total_sales: Double,
    val notes: String,
    val updated_by: String?,
    val is_deleted: Int,
    val updated_at: String,
    val dirty: Int,
)
