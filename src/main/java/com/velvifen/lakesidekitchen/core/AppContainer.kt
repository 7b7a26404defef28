/*
 * Wires the app's single object graph: init builds one Gson, one Room database, one OkHttp client
 * with a cookie jar and one Retrofit ApiService, then hands them to the settings store and six
 * repositories. The properties are lateinit with private setters, so only init assigns them, and
 * init must run before anything reads them.
 */
package com.velvifen.lakesidekitchen.core

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.velvifen.lakesidekitchen.data.local.AppDatabase
import com.velvifen.lakesidekitchen.data.prefs.SettingsStore
import com.velvifen.lakesidekitchen.data.remote.ApiService
import com.velvifen.lakesidekitchen.data.remote.PersistentCookieJar
import com.velvifen.lakesidekitchen.data.repository.AuthRepository
import com.velvifen.lakesidekitchen.data.repository.ExpenseRepository
import com.velvifen.lakesidekitchen.data.repository.ManagementRepository
import com.velvifen.lakesidekitchen.data.repository.ReportRepository
import com.velvifen.lakesidekitchen.data.repository.SalesRepository
import com.velvifen.lakesidekitchen.data.repository.SyncRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Built once by the Application; everything else reads the repositories from here. */
object AppContainer {
    /** The backend; the JVM property lakeside.baseUrl points it elsewhere (e.g. a local stub). */
    val baseUrl: String = System.getProperty("lakeside.baseUrl") ?: "https://backend.example/"

    /**
     * Reading any of these before init has run throws UninitializedPropertyAccessException.
     */
    lateinit var settingsStore: SettingsStore
        private set
    lateinit var authRepository: AuthRepository
        private set
    lateinit var expenseRepository: ExpenseRepository
        private set
    lateinit var salesRepository: SalesRepository
        private set
    lateinit var managementRepository: ManagementRepository
        private set
    lateinit var reportRepository: ReportRepository
        private set
    lateinit var syncRepository: SyncRepository
        private set

    fun init(context: Context) {
        // The application context outlives activities, so the database, cookie jar and settings
        // store never hold on to a screen.
        val app = context.applicationContext
        val gson = Gson()
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "lakeside_kitchen.db").build()
        val client = OkHttpClient.Builder().cookieJar(PersistentCookieJar(app, gson)).build()
        // Retrofit rejects a base URL that does not end in a slash, so baseUrl must keep its
        // trailing slash.
        val api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
        // Assigned before the repositories because three of them take it in their constructors.
        settingsStore = SettingsStore(app)
        authRepository = AuthRepository(api, settingsStore)
        // The expense, sales and report repositories get no ApiService, only the database.
        expenseRepository = ExpenseRepository(db, gson)
        salesRepository = SalesRepository(db, gson)
        managementRepository = ManagementRepository(api, db, settingsStore)
        reportRepository = ReportRepository(db)
        syncRepository = SyncRepository(api, db, settingsStore, gson)
    }
}
