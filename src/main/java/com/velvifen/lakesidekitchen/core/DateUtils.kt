/*
 * Small shared helpers: random UUID strings as ids, US-locale timestamps and money text.
 */
package com.velvifen.lakesidekitchen.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object DateUtils {
    fun uuid(): String = UUID.randomUUID().toString()

    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun nowDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /**
     * Grouped with two decimals, e.g. 1234.5 gives "1,234.50"; the US locale fixes the comma and
     * the dot.
     */
    fun money(value: Double): String = String.format(Locale.US, "%,.2f", value)

    /** Both stamps are "yyyy-MM-dd HH:mm:ss", so text order is time order. */
    fun isRemoteNewer(remoteUpdatedAt: String, localUpdatedAt: String): Boolean = remoteUpdatedAt > localUpdatedAt
}
