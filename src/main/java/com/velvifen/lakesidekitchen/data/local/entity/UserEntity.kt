/*
 * Room row for the users table, keyed by a unique username and storing a role string.
 */
package com.velvifen.lakesidekitchen.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val username: String,
    val role: String
)
