/*
 * Persists OkHttp cookies as one JSON list in private SharedPreferences so they survive restarts.
 * Saving merges incoming cookies over stored ones and drops expired entries. Loading filters by
 * expiry and host, rewrites the filtered list when entries were dropped, and converts the records
 * back to cookies.
 */
package com.velvifen.lakesidekitchen.data.remote

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
    context: Context,
    private val gson: Gson
) : CookieJar {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("session_cookies", Context.MODE_PRIVATE)

    /**
     * Gson needs the full generic type to deserialize the JSON into a list of StoredCookie
     * objects.
     */
    private val type = object : TypeToken<List<StoredCookie>>() {}.type

    data class StoredCookie(
        val name: String,
        val value: String,
        val domain: String,
        val path: String,
        val expiresAt: Long,
        val secure: Boolean,
        val httpOnly: Boolean
    )

    /**
     * An incoming cookie replaces any stored one with the same name and domain, and path is not
     * compared. Expired cookies, incoming ones included, are dropped before the write.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val existing = loadStored().toMutableList()

        cookies.forEach { incoming ->
            existing.removeAll {
                it.name == incoming.name && it.domain == incoming.domain
            }
        }

        existing += cookies.map { it.toStored() }

        val now = System.currentTimeMillis()
        val cleaned = existing.filter { it.expiresAt > now }

        prefs.edit()
            .putString("cookies", gson.toJson(cleaned))
            .apply()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()

        val valid = loadStored()
            .filter { it.expiresAt > now && url.host.endsWith(it.domain.removePrefix(".")) }

        if (valid.size != loadStored().size) {
            prefs.edit().putString("cookies", gson.toJson(valid)).apply()
        }

        return valid.mapNotNull { it.toCookie() }
    }

    private fun loadStored(): List<StoredCookie> {
        val json = prefs.getString("cookies", "[]") ?: "[]"
        // A missing key reads as an empty list, and unparseable JSON also yields an empty list
        // rather than throwing.
        return runCatching { gson.fromJson<List<StoredCookie>>(json, type) }
            .getOrDefault(emptyList())
    }

    private fun Cookie.toStored() = StoredCookie(
        name = name,
        value = value,
        domain = domain,
        path = path,
        expiresAt = expiresAt,
        secure = secure,
        httpOnly = httpOnly
    )

    /**
     * Any exception from the builder becomes null, so mapNotNull in loadForRequest skips that
     * cookie.
     */
    private fun StoredCookie.toCookie(): Cookie? = runCatching {
        val builder = Cookie.Builder()
            .name(name)
            .value(value)
            .domain(domain)
            .path(path)
            .expiresAt(expiresAt)
        if (secure) builder.secure()
        if (httpOnly) builder.httpOnly()
        builder.build()
    }.getOrNull()
}
