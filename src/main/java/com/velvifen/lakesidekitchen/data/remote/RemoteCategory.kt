/*
 * Category record whose is_active and sort_order default to 1 and 0.
 */
package com.velvifen.lakesidekitchen.data.remote

data class RemoteCategory(
    val id: String,
    val name: String,
    val is_active: Int = 1,
    val sort_order: Int = 0
)
