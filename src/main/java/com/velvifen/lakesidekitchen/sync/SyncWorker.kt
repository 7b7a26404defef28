/*
 * Runs one sync through the shared repository and turns its Result into a WorkManager outcome:
 * success finishes, failures whose message mentions a session or login stop the work, and all
 * other failures are retried.
 */
package com.velvifen.lakesidekitchen.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velvifen.lakesidekitchen.core.AppContainer

class SyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    // Auth or session errors are not retried; anything else is retried later.
    override suspend fun doWork(): Result = AppContainer.syncRepository.sync(false).fold(
        onSuccess = { Result.success() },
        onFailure = { error ->
            if (error.isAuthOrSessionFailure()) Result.failure() else Result.retry()
        }
    )

    private fun Throwable.isAuthOrSessionFailure(): Boolean {
        // A null message becomes empty, so it matches nothing and is retried; "Session expired"
        // lowercases to contain "session" and stops the work.
        val lower = message.orEmpty().lowercase()
        return lower.contains("session") ||
            lower.contains("unauthorized") ||
            lower.contains("authentication") ||
            lower.contains("auth") ||
            lower.contains("login")
    }
}
