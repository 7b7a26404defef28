/*
 * Runs SyncRepository.sync against the stub backend while an OtherDevice writes the same server
 * data. It also checks how SyncWorker ends on a rejected session and on an unreachable server.
 * Every row written carries MARK in its notes. The After step deletes those rows on the server and
 * clears the local session, so tests do not see each other's rows.
 */
package com.velvifen.lakesidekitchen

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo.State.*
import com.google.gson.Gson
import com.velvifen.lakesidekitchen.core.*
import com.velvifen.lakesidekitchen.data.local.entity.*
import com.velvifen.lakesidekitchen.data.remote.*
import com.velvifen.lakesidekitchen.data.repository.SyncRepository
import com.velvifen.lakesidekitchen.sync.SyncScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Job 12: SyncRepository.sync against the stub backend, and how SyncWorker maps its failures. */
@RunWith(AndroidJUnit4::class)
class SyncTest {
    init {
        StubBackend.start()
    }

    private val other by lazy { OtherDevice() }
    private val sync get() = AppContainer.syncRepository
    private val today = DateUtils.today()

    @After
    fun end() = runBlocking { other.deleteMarked(); AppContainer.settingsStore.clearSession() }

    private fun login() = runBlocking { AppContainer.authRepository.login("staff", "staff123").getOrThrow() }
    private suspend fun save(id: String?, amount: Double) = AppContainer.expenseRepository.save(id, today, "Wages", "Tips", amount, MARK, "staff")
    /**
     * Builds the server-side copy an admin device would send, with the given id, amount and
     * updated_at stamp.
     */
    private fun remote(id: String, amount: Double, at: String) = RemoteExpense(id, today, "Wages", "Tips", amount, MARK, "admin", 0, at)
    private fun local(id: String) = runBlocking { kitDb.expenses().getById(id)!! }

    @Test
    fun syncPushesQueueMergesServerRowsAndMarksClean() = runBlocking {
        login()
        val theirs = remote(DateUtils.uuid(), 7.0, stampIn())
        other.sync(theirs)
        save(null, 50.0)
        AppContainer.salesRepository.save(null, today, 900.0, MARK, "staff")
        val mine = AppContainer.expenseRepository.observeExpenses().first().single()
        val sale = AppContainer.salesRepository.observeSales().first().single()
        val before = System.currentTimeMillis()
        sync.sync().getOrThrow()
        // The other device's row arrives unchanged, including its admin author and its stamp.
        assertEquals(theirs, local(theirs.id).toRemote())
        assertEquals(listOf(0, 0, 0), listOf(local(mine.id).dirty, kitDb.sales().getById(sale.id)!!.dirty, local(theirs.id).dirty))
        assertEquals(0, sync.observePendingCount().first())
        // A lastSyncAt at or after the start time shows that this sync stored it.
        assertTrue(AppContainer.settingsStore.settings.first().lastSyncAt >= before)
        val server = other.sync()
        assertEquals(50.0, server.expenses!!.single { it.id == mine.id }.amount, 0.0)
        assertEquals(900.0, server.sales!!.single { it.id == sale.id }.total_sales, 0.0)
    }

    @Test
    fun newerServerRowReplacesCleanAndDirtyLocalRows() = runBlocking {
        login()
        val (clean, dirty) = List(2) { DateUtils.uuid() }
        save(clean, 10.0)
        save(dirty, 10.0)
        sync.sync().getOrThrow()
        // The row is edited to 30 after the first sync, so it is dirty again when the server's
        // newer copy arrives.
        save(dirty, 30.0)
        val later = stampIn(86_400_000)
        other.sync(remote(clean, 11.0, later), remote(dirty, 22.0, later))
        sync.sync().getOrThrow()
        // The server stamps a day ahead win over both local states: clean 10 becomes 11 and dirty
        // 30 becomes 22, and both end clean.
        assertEquals(listOf(11.0, 0, 22.0, 0), listOf(local(clean).amount, local(clean).dirty, local(dirty).amount, local(dirty).dirty))
    }

    @Test
    fun changesSavedWhileTheRequestIsInFlightStayQueuedAndDirty() = runBlocking {
        login()
        val id = DateUtils.uuid()
        save(id, 10.0)
        // Runs inside post after the request has already been built, so the save lands while that
        // request is in flight.
        var during: suspend () -> Unit = { save(id, 20.0) }
        val api: ApiService = sync.peekField("api")
        val repo = SyncRepository(object : ApiService {
            override suspend fun post(request: ApiRequest) = during().let { api.post(request) }
        }, kitDb, AppContainer.settingsStore, Gson())
        repo.sync().getOrThrow()
        // The request carried 10, but the in-flight save to 20 keeps the row dirty and leaves
        // exactly one queue entry for it.
        assertEquals(listOf(20.0, 1, 1), listOf(local(id).amount, local(id).dirty, queueFor(id).size))
        during = { AppContainer.salesRepository.save(null, today, 70.0, MARK, "staff") }
        // The forced full sync pushes the pending 20.00 edit and cleans the expense. The sale
        // saved during this request becomes the only queue row and stays dirty.
        repo.sync(forceFull = true).getOrThrow()
        val left = kitDb.syncQueue().all().single()
        assertEquals(listOf(0, 1), listOf(local(id).dirty, kitDb.sales().getById(left.recordId)!!.dirty))
        during = {}
        repo.sync().getOrThrow()
        assertEquals(20.0, other.expense(id).amount, 0.0)
        assertEquals(70.0, other.sync().sales!!.single { it.id == left.recordId }.total_sales, 0.0)
    }

    @Test
    fun forceFullPushesEveryLocalRowAndEmptiesQueue() = runBlocking {
        login()
        // Written straight to the DAO, so it has no queue entry.
        val unqueued = ExpenseEntity(DateUtils.uuid(), today, "Wages", "Tips", 5.0, MARK, "staff", 0, stampIn(), 1)
        kitDb.expenses().upsert(unqueued)
        // Queues an entry for a sale that does not exist locally; the forced sync must still
        // succeed and clear it.
        kitDb.syncQueue().insert(SyncQueueEntity("sale", "no-such-row", "update", "{}"))
        sync.sync(forceFull = true).getOrThrow()
        assertEquals(5.0, other.expense(unqueued.id).amount, 0.0)
        assertEquals(0, local(unqueued.id).dirty)
        assertEquals(0, sync.observePendingCount().first())
    }

    @Test
    fun workerFailsOnExpiredSessionAndClearsItRetriesWhenServerUnreachable() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        resetSyncWork(app)
        // Marks the device as logged in without a server login. The worker is expected to fail on
        // the session and wipe it.
        runBlocking { AppContainer.settingsStore.saveSession("staff", "staff") }
        SyncScheduler.runNow(app)
        assertEquals(FAILED, awaitSyncWork(app) { it.state.isFinished }.state)
        assertFalse(runBlocking { AppContainer.settingsStore.session.first() }.loggedIn)
        resetSyncWork(app)
        val dead = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(GsonConverterFactory.create()).build()
        val repo = SyncRepository(dead.create(ApiService::class.java), kitDb, AppContainer.settingsStore, Gson())
        // Swaps AppContainer's private static syncRepository, so code reading it gets a repository
        // aimed at local port 9. The test treats that port as unreachable.
        AppContainer::class.java.getDeclaredField("syncRepository").apply { isAccessible = true }.set(null, repo)
        SyncScheduler.runNow(app)
        // ENQUEUED after at least one finished attempt means the worker asked to be retried
        // instead of failing.
        assertEquals(ENQUEUED, awaitSyncWork(app) { it.runAttemptCount > 0 && it.state != RUNNING }.state)
        resetSyncWork(app)
    }
}
