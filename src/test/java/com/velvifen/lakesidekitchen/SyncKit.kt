/*
 * Provides helpers for the sync tests. Reflection reaches private fields such as the repository's
 * database. OtherDevice is a second client that talks to the stub backend with its own cookies.
 * Further helpers control the WorkManager sync job and the network state it waits on. They drive
 * Robolectric's shadow ConnectivityManager and call registered callbacks by hand, and
 * awaitSyncWork combines this with looper idling.
 */
package com.velvifen.lakesidekitchen

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.remote.*
import com.velvifen.lakesidekitchen.sync.SyncScheduler
import kotlinx.coroutines.runBlocking
import okhttp3.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.*

@Suppress("UNCHECKED_CAST")
fun <T> Any.peekField(field: String) = javaClass.getDeclaredField(field).apply { isAccessible = true }.get(this) as T
/**
 * getDeclaredField only sees fields declared on the object's own class, so db must be declared on
 * the repository's class itself.
 */
val kitDb: AppDatabase get() = AppContainer.syncRepository.peekField("db")
fun queueFor(id: String) = runBlocking { kitDb.syncQueue().all().filter { it.recordId == id } }
/**
 * Formats the current local time shifted by millis, to the second; for example,
 * stampIn(86_400_000) is exactly one day ahead.
 */
fun stampIn(millis: Long = 0): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + millis))

/** Notes of every row the sync tests push; deleteMarked hides them from later tests. */
const val MARK = "sync-test"

/** A second device (admin) with its own stub session. */
class OtherDevice {
    /**
     * Replaced by whatever cookies the last response carried. This client shares nothing with the
     * app's client, so its session is separate.
     */
    private var jar = listOf<Cookie>()
    private val api = Retrofit.Builder().baseUrl(AppContainer.baseUrl).addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().cookieJar(object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) { jar = cookies }
            override fun loadForRequest(url: HttpUrl) = jar
        }).build()).build().create(ApiService::class.java)

    fun sync(vararg expenses: RemoteExpense, sales: List<RemoteDailySale> = emptyList()): ApiEnvelope = runBlocking {
        // Logs in only when no cookie is held yet. A sync that sends no rows still returns the
        // server's rows, which expense and deleteMarked rely on.
        if (jar.isEmpty()) api.post(ApiRequest("login", "admin", "admin123"))
        api.post(ApiRequest("sync", expenses = expenses.toList(), sales = sales)).body()!!
    }

    fun expense(id: String) = sync().expenses!!.single { it.id == id }

    fun deleteMarked() = sync().let { all ->
        val at = stampIn(2 * 86_400_000)
        sync(*all.expenses!!.filter { it.notes == MARK }.map { it.copy(deleted = 1, updated_at = at) }.toTypedArray(),
            sales = all.sales!!.filter { it.notes == MARK }.map { it.copy(deleted = 1, updated_at = at) })
    }
}

fun syncWork(ctx: Context): WorkInfo? = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(SyncScheduler.WORK_NAME).get().lastOrNull()
/**
 * Blocks on the cancel and then on pruning finished work, so syncWork starts with no history from
 * earlier tests.
 */
fun resetSyncWork(ctx: Context) = WorkManager.getInstance(ctx).run { cancelUniqueWork(SyncScheduler.WORK_NAME).result.get(); pruneWork().result.get() }

/** WorkManager outlives each test's Application: this is the ConnectivityManager it listens to. */
fun workCm(ctx: Context): ConnectivityManager =
    (WorkManager.getInstance(ctx) as WorkManagerImpl).applicationContext.getSystemService(ConnectivityManager::class.java)!!

fun goOffline(cm: ConnectivityManager) {
    // Falls back to a shadow Network with id 0 when none is active, so onLost always gets an
    // argument. The callbacks are copied first in case one unregisters during the loop.
    val net = cm.activeNetwork ?: ShadowNetwork.newInstance(0)
    shadowOf(cm).setActiveNetworkInfo(null)
    shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(net) }
}

/** Validated network via a capability change only: WorkManager sees it, NetworkMonitor (onAvailable) does not. */
fun validatedNetwork(cm: ConnectivityManager) {
    val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_INTERNET); shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED) }
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val net = cm.activeNetwork!!
    shadowOf(cm).setNetworkCapabilities(net, caps)
    shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(net, caps) }
}

/** Polls the sync work; [online] re-announces the network each round (WorkManager may register late). */
fun awaitSyncWork(ctx: Context, online: Boolean = true, done: (WorkInfo) -> Boolean): WorkInfo {
    // Gives up after 20 seconds. Idling the main looper each round lets work posted to it run, and
    // the first WorkInfo accepted by done is returned.
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        if (online) validatedNetwork(workCm(ctx))
        shadowOf(Looper.getMainLooper()).idle()
        syncWork(ctx)?.let { if (done(it)) return it }
        check(System.currentTimeMillis() < end) { "sync work stuck: ${syncWork(ctx)}" }
        Thread.sleep(50)
    }
}
