package com.velvifen.lakesidekitchen.data.local.entity

/**
 * Role is a plain string; nothing here limits its values.
 */
data class UserEntity(
    val username: String,
    val role: String
)
