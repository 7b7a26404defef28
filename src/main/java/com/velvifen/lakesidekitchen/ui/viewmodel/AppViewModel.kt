package com.velvifen.lakesidekitchen.ui.viewmodel

import com.velvifen.lakesidekitchen.data.prefs.UserSession

/**
 * Matching ignores case, so "Admin" or "ADMIN" also count; any other role does not.
 */
fun UserSession.isAdmin(): Boolean = role.equals("admin", ignoreCase = true)
