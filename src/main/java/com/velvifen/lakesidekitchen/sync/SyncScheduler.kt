/*
 * Queues a one-time SyncWorker run under a unique name that waits for a connected network.
 */
package com.velvifen.lakesidekitchen.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

object SyncScheduler {
    const val WORK_NAME = "sync_now"

    /** One pending sync at a time; it runs once a network is connected. */
    fun runNow(context: Context) {
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP ignores this request while a sync_now run is still queued or running, so repeated
        // calls add no second run.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }
}
