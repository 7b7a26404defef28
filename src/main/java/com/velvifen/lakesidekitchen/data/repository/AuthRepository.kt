package com.velvifen.lakesidekitchen.data.repository

import com.velvifen.lakesidekitchen.data.prefs.SettingsStore
import com.velvifen.lakesidekitchen.data.prefs.UserSession
import com.velvifen.lakesidekitchen.data.remote.ApiRequest
import com.velvifen.lakesidekitchen.data.remote.ApiService
import kotlinx.coroutines.flow.Flow

/**
 * Authentication against the remote API. A successful login stores the
 * user name and role in [SettingsStore]; logout and an expired session
 * clear it again.
 */
class AuthRepository(
    private val api: ApiService,
    private val settings: SettingsStore,
) {
    val session: Flow<UserSession> = settings.session

    /**
     * Any thrown error, including network failures, becomes a failed Result instead of
     * propagating.
     */
    suspend fun login(username: String, password: String): Result<Unit> = runCatching {
        val resp = api.post(ApiRequest(action = "login", username = username, password = password))
        // 401 is checked before the body so wrong credentials get a fixed message, not the
        // server's.
        if (resp.code() == 401) error("Invalid username or password")
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.isOk) {
            error(body?.message ?: "Login failed")
        }
        // Reached only after every failure check; the typed username and "staff" fill in when the
        // response has no user.
        settings.saveSession(
            username = body.user?.username ?: username,
            role = body.user?.role ?: "staff",
        )
    }

    suspend fun logout() {
        // A failed logout request is ignored so the local session is cleared even when offline.
        runCatching { api.post(ApiRequest(action = "logout")) }
        settings.clearSession()
    }

    /**
     * Checks whether the stored session is still valid. A 401, or a successful
     * response that is not ok, clears the local session and returns false.
     * Request failures and other unsuccessful responses keep the session.
     */
    suspend fun checkSession(): Boolean {
        val resp = runCatching { api.post(ApiRequest(action = "session")) }.getOrNull()
            ?: return true // offline / unreachable — keep local session
        if (resp.code() == 401) {
            settings.clearSession()
            return false
        }
        val body = resp.body()
        if (!resp.isSuccessful || body?.isOk == true) {
            return true
        }
        settings.clearSession()
        return false
    }

    suspend fun clearSession() = settings.clearSession()
}
