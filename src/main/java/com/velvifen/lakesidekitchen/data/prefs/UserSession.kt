/*
 * Login state read from preferences, defaulting to a signed-out staff user.
 */
package com.velvifen.lakesidekitchen.data.prefs

data class UserSession(
    val loggedIn: Boolean = false,
    val username: String = "",
    val role: String = "staff",
)
