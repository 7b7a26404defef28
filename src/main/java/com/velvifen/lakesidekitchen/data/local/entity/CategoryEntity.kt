/*
 * A category row; is_active is a 0/1 flag, and sort_order sets list position ahead of name.
 */
package com.velvifen.lakesidekitchen.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val is_active: Int,
    val sort_order: Int,
)
