/*
 * Gives the UI one view model that turns the AppContainer repositories into StateFlows and runs
 * user actions as coroutines. Each action reports its outcome through the shared status flow, and
 * callers reset that flow with clearStatus. The dashboard totals and the report for a chosen date
 * range are derived from these flows. A collector started in init watches login state, role and
 * connectivity, checks the session, refreshes categories (and users for admins) and pushes pending
 * changes. Expense and sale edits report success without checking a result, while category, user
 * and sync calls return a Result whose failure message is shown.
 */
package com.velvifen.lakesidekitchen.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velvifen.lakesidekitchen.core.AppContainer
import com.velvifen.lakesidekitchen.core.DateUtils
import com.velvifen.lakesidekitchen.core.NetworkMonitor
import com.velvifen.lakesidekitchen.core.ResultState
import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.data.local.entity.DailySaleEntity
import com.velvifen.lakesidekitchen.data.local.entity.ExpenseEntity
import com.velvifen.lakesidekitchen.data.prefs.AppSettings
import com.velvifen.lakesidekitchen.data.prefs.UserSession
import com.velvifen.lakesidekitchen.sync.SyncScheduler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val auth = AppContainer.authRepository
    private val expensesRepo = AppContainer.expenseRepository
    private val salesRepo = AppContainer.salesRepository
    private val management = AppContainer.managementRepository
    private val reports = AppContainer.reportRepository
    private val sync = AppContainer.syncRepository
    private val settingsStore = AppContainer.settingsStore

    /**
     * Eager sharing keeps session.value current even before any screen collects it, because
     * actions read username and isAdmin from it directly.
     */
    val session = auth.session.stateIn(viewModelScope, SharingStarted.Eagerly, UserSession())
    /**
     * WhileSubscribed(5_000) keeps the upstream running for 5 seconds after the last collector
     * leaves, so a quick resubscribe does not restart it.
     */
    val expenses = expensesRepo.observeExpenses().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val sales = salesRepo.observeSales().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val categories = management.observeCategories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val activeCategories = management.observeActiveCategories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val users = management.observeUsers().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    /**
     * The init collector reads pendingSync.value without collecting it, so that value is filled in
     * only while another collector keeps this flow running; dashboard is one such collector.
     */
    val pendingSync = sync.observePendingCount().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    val settings = settingsStore.settings.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppSettings())
    private val _status = MutableStateFlow<ResultState<String>>(ResultState.Idle)
    val status: StateFlow<ResultState<String>> = _status

    /**
     * The range is a (start, end) pair of date strings and starts as (today, today).
     */
    private val _reportRange = MutableStateFlow(DateUtils.today() to DateUtils.today())
    val reportRange = _reportRange
    /**
     * flatMapLatest drops the previous report query whenever the range changes, so only the newest
     * range's report reaches the UI; the value is null until the first report arrives.
     */
    val report = reportRange.flatMapLatest { range -> reports.observeReport(range.first, range.second) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * The init collector keeps this flow subscribed, so isOnline.value stays current for login and
     * syncNow; it reads true until the monitor first emits.
     */
    val isOnline = NetworkMonitor(application).isOnline().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), true)

    /**
     * Recomputed whenever any of the four flows emits; for example, expenses today of 100 and 50
     * with sales of 400 give todayProfit 250.
     */
    val dashboard = combine(expenses, sales, pendingSync, settings) { expenseItems, saleItems, pending, app ->
        val today = DateUtils.today()
        // The month matching below holds only if today's string and the stored dates name the
        // month in their first seven characters.
        val monthPrefix = today.take(7)
        val todayExpense = expenseItems.filter { it.date == today }.sumOf { it.amount }
        val monthExpense = expenseItems.filter { it.date.startsWith(monthPrefix) }.sumOf { it.amount }
        val todaySales = saleItems.filter { it.sale_date == today }.sumOf { it.total_sales }
        val monthSales = saleItems.filter { it.sale_date.startsWith(monthPrefix) }.sumOf { it.total_sales }
        // topCategories groups every emitted expense by category regardless of date and keeps the
        // five largest totals; for example, Food 300, Gas 120 and Rent 900 are ordered Rent, Food,
        // Gas.
        DashboardUi(
            todayExpenses = todayExpense,
            monthExpenses = monthExpense,
            todaySales = todaySales,
            monthSales = monthSales,
            todayProfit = todaySales - todayExpense,
            monthProfit = monthSales - monthExpense,
            pendingSync = pending,
            lastSyncAt = app.lastSyncAt,
            topCategories = expenseItems.groupBy { it.category }.mapValues { it.value.sumOf { item -> item.amount } }.toList().sortedByDescending { it.second }.take(5)
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashboardUi())

    init {
        // Whenever a logged-in user comes online, refresh remote lists and push pending changes.
        viewModelScope.launch {
            // Session changes are reduced to (loggedIn, role), and the combined pair is
            // deduplicated, so the work below reruns only when login, role or connectivity
            // actually changes, such as going offline and coming back online.
            combine(session.map { it.loggedIn to it.role }.distinctUntilChanged(), isOnline) { sessionInfo, online ->
                sessionInfo to online
            }.distinctUntilChanged().collect { (sessionInfo, online) ->
                val (loggedIn, role) = sessionInfo
                if (!loggedIn || !online) return@collect
                // Only refresh when the stored session is still valid on the server.
                val sessionValid = auth.checkSession()
                if (!sessionValid) return@collect
                management.refreshCategories()
                if (role.equals("admin", ignoreCase = true)) management.refreshUsers()
                // sync(false) asks for a normal sync, and its outcome is not inspected here, so a
                // failure leaves status unchanged.
                if (pendingSync.value > 0) sync.sync(false)
            }
        }
    }

    /**
     * Only the username is trimmed. On success, refreshRemoteLists and syncNow run as separate
     * coroutines, and syncNow soon replaces "Logged in" with Loading and then its own result.
     */
    fun login(username: String, password: String) = viewModelScope.launch {
        if (!isOnline.value) {
            _status.value = ResultState.Error("Internet is required for login. Existing users can keep working offline after signing in once.")
            return@launch
        }
        _status.value = ResultState.Loading
        auth.login(username.trim(), password).onSuccess {
            _status.value = ResultState.Success("Logged in")
            refreshRemoteLists()
            syncNow()
        }.onFailure {
            _status.value = ResultState.Error(it.message ?: "Login failed")
        }
    }


    /**
     * Leaves status unchanged.
     */
    fun logout() = viewModelScope.launch { auth.logout() }

    fun saveExpense(id: String?, date: String, category: String, item: String, amountText: String, notes: String) = viewModelScope.launch {
        // Commas are removed before parsing, so "1,250.50" becomes 1250.5. Text that does not
        // parse gives null, and zero or negative amounts are rejected below.
        val amount = amountText.replace(",", "").toDoubleOrNull()
        if (date.isBlank() || category.isBlank() || item.isBlank() || amount == null || amount <= 0) {
            _status.value = ResultState.Error("Fill date, category, item and valid amount")
            return@launch
        }
        expensesRepo.save(id, date, category, item, amount, notes, session.value.username)
        _status.value = ResultState.Success("Expense saved offline. It will sync automatically.")
    }

    /**
     * Status is set to success without checking the result of softDelete.
     */
    fun deleteExpense(item: ExpenseEntity) = viewModelScope.launch {
        expensesRepo.softDelete(item, session.value.username)
        _status.value = ResultState.Success("Expense deleted offline. It will sync automatically.")
    }

    /**
     * Uses the same amount parsing and positive check as saveExpense.
     */
    fun saveSale(id: String?, date: String, amountText: String, notes: String) = viewModelScope.launch {
        val amount = amountText.replace(",", "").toDoubleOrNull()
        if (date.isBlank() || amount == null || amount <= 0) {
            _status.value = ResultState.Error("Fill date and valid sales amount")
            return@launch
        }
        salesRepo.save(id, date, amount, notes, session.value.username)
        _status.value = ResultState.Success("Daily sale saved offline. It will sync automatically.")
    }

    fun deleteSale(item: DailySaleEntity) = viewModelScope.launch {
        salesRepo.softDelete(item, session.value.username)
        _status.value = ResultState.Success("Sale deleted offline. It will sync automatically.")
    }

    fun saveCategory(id: String?, name: String, isActive: Int) = viewModelScope.launch {
        // Non-admin callers return silently without any status change.
        if (!session.value.isAdmin) return@launch
        _status.value = ResultState.Loading
        management.saveCategory(id, name.trim(), isActive).onSuccess {
            _status.value = ResultState.Success("Category saved")
        }.onFailure {
            _status.value = ResultState.Error(it.message ?: "Could not save category")
        }
    }

    /**
     * Unlike saveCategory, this does not set a Loading state before the call.
     */
    fun toggleCategory(category: CategoryEntity) = viewModelScope.launch {
        if (!session.value.isAdmin) return@launch
        management.toggleCategory(category).onSuccess {
            _status.value = ResultState.Success("Category updated")
        }.onFailure {
            _status.value = ResultState.Error(it.message ?: "Could not update category")
        }
    }

    /**
     * The username is trimmed but the password is passed unchanged, and role is not checked.
     */
    fun saveUser(username: String, password: String, role: String) = viewModelScope.launch {
        if (!session.value.isAdmin) return@launch
        if (username.isBlank() || password.isBlank()) {
            _status.value = ResultState.Error("Username and password are required")
            return@launch
        }
        management.saveUser(username.trim(), password, role).onSuccess {
            _status.value = ResultState.Success("User saved")
        }.onFailure {
            _status.value = ResultState.Error(it.message ?: "Could not save user")
        }
    }

    /**
     * When offline, this hands the work to SyncScheduler and reports the offline message as a
     * success. When online, a successful sync launches refreshRemoteLists and sets status right
     * away, without waiting for that refresh to finish.
     */
    fun syncNow(forceFull: Boolean = false) = viewModelScope.launch {
        if (!isOnline.value) {
            SyncScheduler.runNow(getApplication())
            _status.value = ResultState.Success("Offline mode. Changes are saved on this device and will sync when internet returns.")
            return@launch
        }
        _status.value = ResultState.Loading
        sync.sync(forceFull).onSuccess {
            refreshRemoteLists()
            _status.value = ResultState.Success(if (forceFull) "Force re-sync completed" else "Sync completed")
        }.onFailure {
            _status.value = ResultState.Error(it.message ?: "Sync failed")
        }
    }

    /**
     * Does nothing offline; users are refreshed only for admins.
     */
    fun refreshRemoteLists() = viewModelScope.launch {
        if (!isOnline.value) return@launch
        management.refreshCategories()
        if (session.value.isAdmin) management.refreshUsers()
    }

    /**
     * Both values are passed to observeReport unchanged, without checking their order.
     */
    fun setReportRange(start: String, end: String) {
        _reportRange.value = start to end
    }

    fun clearStatus() {
        _status.value = ResultState.Idle
    }

    /**
     * Ignores modelClass, so every request receives an AppViewModel.
     */
    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AppViewModel(application) as T
    }
}

/**
 * The match ignores case, so "Admin" and "ADMIN" also count, the same test the init collector
 * applies to role.
 */
val UserSession.isAdmin: Boolean get() = role.equals("admin", ignoreCase = true)
