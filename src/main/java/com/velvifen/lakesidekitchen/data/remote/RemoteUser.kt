/*
 * Carries a user name and a role; the role defaults to "staff" when not given.
 */
package com.velvifen.lakesidekitchen.data.remote

data class RemoteUser(
    val username: String,
    val role: String = "staff",
)
