/*
 * Builds the app's root Compose UI. It shows the login screen until the session reports logged in,
 * then a scaffold with a bottom navigation bar and a NavHost that maps each route string to its
 * screen. Success or error status from the view model is shown once as a snackbar and then
 * cleared. An offline banner appears above the content whenever isOnline is false. The More tab
 * lists only the sub-screens this session may open and navigates to them on the same controller.
 */
package com.velvifen.lakesidekitchen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.velvifen.lakesidekitchen.core.ResultState
import com.velvifen.lakesidekitchen.ui.components.ActionCard
import com.velvifen.lakesidekitchen.ui.components.InfoBanner
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.screens.CategoriesScreen
import com.velvifen.lakesidekitchen.ui.screens.DashboardScreen
import com.velvifen.lakesidekitchen.ui.screens.ExpensesScreen
import com.velvifen.lakesidekitchen.ui.screens.LoginScreen
import com.velvifen.lakesidekitchen.ui.screens.ReportsScreen
import com.velvifen.lakesidekitchen.ui.screens.SalesScreen
import com.velvifen.lakesidekitchen.ui.screens.SettingsScreen
import com.velvifen.lakesidekitchen.ui.screens.StaffScreen
import com.velvifen.lakesidekitchen.ui.theme.LakeSideTheme
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel
import com.velvifen.lakesidekitchen.ui.viewmodel.isAdmin

/**
 * Order here is the left-to-right order of the bottom bar; More is the entry point to the routes
 * in moreRoutes.
 */
private val bottomRoutes = listOf(
    AppRoute.Dashboard,
    AppRoute.Expenses,
    AppRoute.Sales,
    AppRoute.Reports,
    AppRoute.More
)

/**
 * Sub-screens reached through the More tab instead of the bottom bar; admin-only entries are
 * removed per session in LakeSideApp.
 */
private val moreRoutes = listOf(
    AppRoute.Categories,
    AppRoute.Staff,
    AppRoute.Settings
)

@Composable
fun LakeSideApp(viewModel: AppViewModel) {
    LakeSideTheme {
        val session by viewModel.session.collectAsState()
        val snackbarHostState = remember { SnackbarHostState() }
        val status by viewModel.status.collectAsState()
        val isOnline by viewModel.isOnline.collectAsState()

        // Keyed on status, so each new value restarts the effect. showSnackbar suspends until the
        // message is dismissed, and only then is clearStatus called. If status changes before
        // that, this run is cancelled without clearing and the new value is handled instead. Any
        // state other than Success or Error yields null and shows nothing.
        LaunchedEffect(status) {
            val message = when (val current = status) {
                is ResultState.Success -> current.data
                is ResultState.Error -> current.message
                else -> null
            }
            if (message != null) {
                snackbarHostState.showSnackbar(message)
                viewModel.clearStatus()
            }
        }

        // Returning early means the nav controller and scaffold exist only while logged in.
        // Leaving this branch drops the remembered controller, so a later login starts again at
        // the Dashboard.
        if (!session.loggedIn) {
            LoginScreen(viewModel, snackbarHostState)
            return@LakeSideTheme
        }

        val navController = rememberNavController()
        // A route passes if it is not adminOnly. An adminOnly route passes only when
        // session.isAdmin is true, so a non-admin's More list holds just the routes whose
        // adminOnly is false.
        val allowedMoreRoutes = moreRoutes.filter { !it.adminOnly || session.isAdmin }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface
                ) {
                    // Reading the back stack as state here makes the bar recompose on every
                    // navigation. The value is null until the graph has an entry, and then no item
                    // is selected.
                    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                    bottomRoutes.forEach { route ->
                        // "More" stays selected while one of its sub-screens is shown
                        val selected = currentRoute == route.route || (route == AppRoute.More && currentRoute in moreRoutes.map { it.route })
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                navController.navigate(route.route) {
                                    // Pops back to the start destination (Dashboard) and saves the
                                    // state of the popped screens, so switching tabs never builds
                                    // a deep back stack.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    // Tapping the tab that is already shown does not push a second
                                    // copy, and restoreState brings back whatever state was saved
                                    // for the tab being opened.
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(route.icon, route.label) },
                            label = {
                                Text(
                                    text = route.label,
                                    fontSize = 11.sp,
                                    overflow = TextOverflow.Clip,
                                    maxLines = 1
                                )
                            }
                        )
                    }
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { innerPadding ->
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // The banner is placed in the Column above the NavHost, so it pushes the screens
                // down rather than covering them.
                if (!isOnline) OfflineModeBanner()
                // Every route in bottomRoutes and moreRoutes has to be registered here, because
                // navigate to an unregistered route string throws.
                NavHost(
                    navController = navController,
                    startDestination = AppRoute.Dashboard.route,
                    modifier = Modifier.fillMaxSize()
                ) {
                    composable(AppRoute.Dashboard.route) { DashboardScreen(viewModel) }
                    composable(AppRoute.Expenses.route) { ExpensesScreen(viewModel) }
                    composable(AppRoute.Sales.route) { SalesScreen(viewModel) }
                    composable(AppRoute.Reports.route) { ReportsScreen(viewModel) }
                    // MoreScreen receives the filtered list, so its cards show only the entries
                    // allowed for this session.
                    composable(AppRoute.More.route) { MoreScreen(navController, allowedMoreRoutes) }
                    composable(AppRoute.Categories.route) { CategoriesScreen(viewModel) }
                    composable(AppRoute.Staff.route) { StaffScreen(viewModel) }
                    composable(AppRoute.Settings.route) { SettingsScreen(viewModel) }
                }
            }
        }
    }
}

@Composable
private fun OfflineModeBanner() {
    InfoBanner(
        title = "Offline mode",
        message = "You can keep working. New expenses and sales will sync automatically when internet returns.",
        modifier = Modifier.padding(horizontal = screenPadding, vertical = 8.dp),
        icon = Icons.Rounded.WifiOff
    )
}

@Composable
private fun MoreScreen(
    navController: NavHostController,
    routes: List<AppRoute>
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(screenPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The header item has no key; each route card is keyed by its route string.
        item {
            Text(
                text = AppRoute.More.label,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        for (route in routes) {
            item(key = route.route) {
                // The plain navigate call has no popUpTo, so the sub-screen is pushed on top of
                // More and Back returns to the More list.
                ActionCard(
                    title = route.label,
                    subtitle = route.moreDescription(),
                    icon = route.icon,
                    onClick = { navController.navigate(route.route) }
                )
            }
        }
    }
}

/**
 * Subtitle for each More card; any route without a case here gets an empty subtitle.
 */
private fun AppRoute.moreDescription(): String = when (this) {
    AppRoute.Categories -> "Manage expense categories"
    AppRoute.Staff -> "Manage staff accounts"
    AppRoute.Settings -> "Sync, account and app information"
    else -> ""
}
