/*
 * Checks offline work end to end. With both connectivity managers offline, an expense saved
 * through the view model stays queued and Sync Now leaves the sync work enqueued. The second wait
 * sees that work succeed, the queue empty and the amount readable through OtherDevice. The After
 * step removes marked rows and resets the sync work.
 */
package com.velvifen.lakesidekitchen

import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.work.WorkInfo.State.*
import com.velvifen.lakesidekitchen.core.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.After
import org.junit.Test

/** Job 13: offline banner, saves kept on the device, Sync Now offline -> SyncWorker syncs once the network is back. */
class OfflineSyncTest : AppTest() {
    @Test
    fun offlineSyncNowSchedulesWorkerThatSyncsWhenNetworkReturns() {
        val app = compose.activity.application
        resetSyncWork(app)
        login("staff", "staff123")
        setOf(app.getSystemService(ConnectivityManager::class.java)!!, workCm(app)).forEach(::goOffline)
        waitForText("You can keep working")
        vm.saveExpense(null, DateUtils.today(), "Ingredients", "Flour", "40", MARK)
        scrollTo("Sync Now")
        compose.onNodeWithText("Sync Now").performSemanticsAction(SemanticsActions.OnClick)
        // The work must still be ENQUEUED after at least 1.5 seconds offline, not only right after
        // the click.
        val settle = System.currentTimeMillis() + 1_500
        assertEquals(ENQUEUED, awaitSyncWork(app, online = false) { System.currentTimeMillis() > settle }.state)
        val id = runBlocking { AppContainer.expenseRepository.observeExpenses().first() }.single { it.item == "Flour" }.id
        assertEquals(1, queueFor(id).size)
        assertEquals(SUCCEEDED, awaitSyncWork(app) { it.state.isFinished }.state)
        assertTrue(queueFor(id).isEmpty())
        // The amount typed as "40" must come back as 40.0 through OtherDevice.
        assertEquals(40.0, OtherDevice().expense(id).amount, 0.0)
    }

    @After
    fun cleanUp() {
        OtherDevice().deleteMarked()
        resetSyncWork(compose.activity)
    }
}
