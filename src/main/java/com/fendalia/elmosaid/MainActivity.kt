/*
 * Gates the app on login state and shows a bottom-navigation shell once the user is signed in. It
 * also starts or stops the periodic movement check as that state changes. The launching intent and
 * any later intent can carry "navigate_to" and "company_id" extras. handleIntent writes these into
 * two MutableState fields that are handed down to MainScreen. MainScreen's LaunchedEffect consumes
 * them by selecting the company or driving navigation, then sets them back to null. While
 * AuthRepository is still being asked whether a session exists, login state is null and only an
 * empty surface is drawn.
 */
package com.fendalia.elmosaid

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavDestination.Companion.hierarchy
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.ui.company.CompanySelectorViewModel
import com.fendalia.elmosaid.ui.dashboard.DashboardScreen
import com.fendalia.elmosaid.ui.locations.LocationsScreen
import com.fendalia.elmosaid.ui.login.LoginScreen
import com.fendalia.elmosaid.ui.movements.MovementsScreen
import com.fendalia.elmosaid.ui.movements.StockMovementScreen
import com.fendalia.elmosaid.ui.navigation.Screen
import com.fendalia.elmosaid.ui.profile.ProfileScreen
import com.fendalia.elmosaid.ui.stock.StockScreen
import com.fendalia.elmosaid.ui.theme.ElMosaidTheme
import com.fendalia.elmosaid.ui.transfers.TransfersScreen
import com.fendalia.elmosaid.worker.MovementCheckWorker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt fills this during super.onCreate, so it is usable from the next step of onCreate onward
     * and in everything composed from setContent.
     */
    @Inject
    lateinit var authRepository: AuthRepository

    // Request notification permission for Android 13+
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        // The permission result is not used
    }

    // State for navigation events passed in through intents
    var navigateTo: MutableState<String?> = mutableStateOf<String?>(null)
    /**
     * Holds a pending company id until MainScreen applies it; null means nothing is pending, and
     * handleIntent only ever stores positive ids here.
     */
    var switchToCompanyId: MutableState<Int?> = mutableStateOf<Int?>(null)

    /**
     * Intent extras are read before setContent, so a value from the launching intent is already
     * pending on the first composition of MainScreen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Request notification permission if needed
        requestNotificationPermission()

        // Handle navigation extras from the launching intent
        handleIntent(intent)

        // The same MutableState instances are passed down, so a later write from onNewIntent
        // recomposes the tree and restarts MainScreen's keyed effect.
        setContent {
            ElMosaidTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    ElMosaidApp(authRepository, navigateTo, switchToCompanyId)
                }
            }
        }
    }

    /**
     * Runs when an intent reaches this already-running activity; it reads the new intent's extras
     * directly from the parameter.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Each extra is applied independently, and a missing one leaves any pending value as it was
     * rather than clearing it.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            // Check for navigation destination
            val destination = it.getStringExtra("navigate_to")
            if (destination != null) {
                navigateTo.value = destination
            }

            // Check for company ID to switch to
            val companyId = it.getIntExtra("company_id", -1)
            // company_id defaults to -1 when absent, so only positive ids count: 7 is stored,
            // while 0, -1 or a missing extra are ignored.
            if (companyId > 0) {
                switchToCompanyId.value = companyId
            }
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on lower levels
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // The system dialog is shown only when the permission is not yet granted; the
                // outcome goes to the launcher callback above.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}

/**
 * Tracks login as a tri-state: null until AuthRepository answers, then true or false. That state
 * picks between a blank surface, MainScreen and LoginScreen, and also drives the worker.
 */
@Composable
fun ElMosaidApp(
    authRepository: AuthRepository,
    navigateTo: MutableState<String?> = mutableStateOf(null),
    switchToCompanyId: MutableState<Int?> = mutableStateOf(null)
) {
    var isLoggedIn by remember { mutableStateOf<Boolean?>(null) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    
    // Keyed on Unit, so the repository is asked once when this composable enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        isLoggedIn = authRepository.isLoggedIn()
    }
    
    // Start/Stop worker based on login state
    LaunchedEffect(isLoggedIn) {
        // Keyed on isLoggedIn, so this reruns on every transition. The first run sees null and
        // does nothing, and the run after the initial lookup either starts or stops the check.
        when (isLoggedIn) {
            true -> {
                // User is logged in - start periodic check with user info
                val token = authRepository.getToken()
                val user = authRepository.getCurrentUser()
                // companyId and role are passed as null when getCurrentUser returns no user.
                MovementCheckWorker.startPeriodicCheck(
                    context = context,
                    token = token,
                    companyId = user?.companyId,
                    userRole = user?.role
                )
            }
            // Also runs when the initial lookup finds no session, not only after an explicit
            // logout.
            false -> {
                // User logged out - stop periodic check
                MovementCheckWorker.stopPeriodicCheck(context)
            }
            null -> {
                // Still loading - do nothing
            }
        }
    }
    
    when (isLoggedIn) {
        null -> {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background
            ) {}
        }
        true -> {
            // The state flips to false before the server call, so LoginScreen appears at once and
            // the effect above stops the worker. NonCancellable keeps the logout call running even
            // if the remembered scope is cancelled, and any exception it throws is swallowed.
            val logoutAction: (() -> Unit) = {
                isLoggedIn = false
                coroutineScope.launch(NonCancellable) {
                    try {
                        authRepository.logout()
                    } catch (e: Exception) {
                        // Logout failures are ignored; the user is already logged out locally
                    }
                }
            }
            
            MainScreen(
                onLogout = logoutAction,
                navigateTo = navigateTo,
                switchToCompanyId = switchToCompanyId
            )
        }
        false -> {
            // Setting true swaps in MainScreen and re-triggers the keyed effect, which starts the
            // periodic check with the new token and user.
            val onLogin: (() -> Unit) = { isLoggedIn = true }
            LoginScreen(onLoginSuccess = onLogin)
        }
    }
}

/**
 * Hosts the NavHost and bottom bar. It also turns the pending intent values into a company
 * selection and a navigation sequence.
 */
@Composable
fun MainScreen(
    onLogout: () -> Unit,
    navigateTo: MutableState<String?> = mutableStateOf(null),
    switchToCompanyId: MutableState<Int?> = mutableStateOf(null)
) {
    val navController = rememberNavController()
    // One-shot flag: set when an intent routes to movements, handed to DashboardScreen, and
    // cleared by the Dashboard destination's own effect.
    val shouldRefreshDashboard = remember { mutableStateOf(false) }
    val companyViewModel: CompanySelectorViewModel = hiltViewModel()

    // Keyed on both pending values, so a new intent that changes either one cancels any running
    // sequence here, including its delay, and starts it again.
    LaunchedEffect(navigateTo.value, switchToCompanyId.value) {
        // Writing null below changes one of this effect's keys. The running effect is therefore
        // restarted after its next suspension, and the new run finds this value already cleared.
        switchToCompanyId.value?.let { targetCompanyId ->
            companyViewModel.selectCompany(targetCompanyId)
            switchToCompanyId.value = null
        }

        // "movements" is the only target acted on; any other string is simply discarded.
        navigateTo.value?.let { target ->
            when (target) {
                "movements" -> {
                    // Navigate to dashboard first
                    navController.navigate(Screen.Dashboard.route) {
                        // saveState = false drops the saved states of the popped tabs, so the
                        // Dashboard is rebuilt fresh instead of being restored.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = false
                        }
                        launchSingleTop = true
                    }
                    // Set flag to refresh dashboard
                    shouldRefreshDashboard.value = true
                    // Wait a bit to show the dashboard, then navigate to movements
                    delay(1000)
                    // After the 1000 ms pause this switches to the Movements tab, with the same
                    // popUpTo, single-top and restore rules as the bottom bar.
                    navController.navigate(Screen.Movements.route) {
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                    // Cleared only after both navigations, so an intent arriving during the delay
                    // restarts the whole sequence.
                    navigateTo.value = null
                }
                else -> {
                    navigateTo.value = null
                }
            }
        }
    }

    Scaffold(
        bottomBar = {
            val navBackStackEntry = navController.currentBackStackEntryAsState()
            val currentDestination = navBackStackEntry.value?.destination
            
            NavigationBar {
                // Every tab follows one pattern. Selection is checked against the current
                // destination's hierarchy, so no tab is highlighted on StockIn, StockOut or
                // Locations. popUpTo the start destination with saveState and restoreState keeps
                // each tab's stack between switches, and launchSingleTop stops a second tap from
                // stacking a duplicate.
                NavigationBarItem(
                    selected = currentDestination?.hierarchy?.any { it.route == Screen.Dashboard.route } == true,
                    onClick = {
                        navController.navigate(Screen.Dashboard.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(Icons.Default.Home, contentDescription = "الرئيسية") }
                )
                
                NavigationBarItem(
                    selected = currentDestination?.hierarchy?.any { it.route == Screen.Stock.route } == true,
                    onClick = {
                        navController.navigate(Screen.Stock.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(Icons.Default.Inventory, contentDescription = "المخزون") }
                )
                
                NavigationBarItem(
                    selected = currentDestination?.hierarchy?.any { it.route == Screen.Movements.route } == true,
                    onClick = {
                        navController.navigate(Screen.Movements.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(Icons.Default.SwapHoriz, contentDescription = "حركاتي") }
                )
                
                NavigationBarItem(
                    selected = currentDestination?.hierarchy?.any { it.route == Screen.Transfers.route } == true,
                    onClick = {
                        navController.navigate(Screen.Transfers.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(Icons.Default.LocalShipping, contentDescription = "التحويلات") }
                )
                
                NavigationBarItem(
                    selected = currentDestination?.hierarchy?.any { it.route == Screen.Profile.route } == true,
                    onClick = {
                        navController.navigate(Screen.Profile.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(Icons.Default.Person, contentDescription = "حسابي") }
                )
            }
        }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = Screen.Dashboard.route,
            modifier = Modifier.padding(paddingValues)
        ) {
            // DashboardScreen receives the flag value on this composition, and then the effect
            // below resets it.
            composable(Screen.Dashboard.route) {
                DashboardScreen(shouldRefresh = shouldRefreshDashboard.value)
                // Reset the refresh flag once the dashboard has picked it up
                LaunchedEffect(shouldRefreshDashboard.value) {
                    // The check skips a redundant write when the effect runs with the flag already
                    // false.
                    if (shouldRefreshDashboard.value) {
                        shouldRefreshDashboard.value = false
                    }
                }
            }
            composable(Screen.Stock.route) {
                StockScreen()
            }
            // StockIn and StockOut are pushed on top of Movements without popUpTo, so popping one
            // returns here.
            composable(Screen.Movements.route) {
                MovementsScreen(
                    onNavigateToStockIn = { navController.navigate(Screen.StockIn.route) },
                    onNavigateToStockOut = { navController.navigate(Screen.StockOut.route) }
                )
            }
            // The logout callback is the one built in ElMosaidApp, so tapping it flips login state
            // for the whole app.
            composable(Screen.Profile.route) {
                ProfileScreen(
                    onLogout = onLogout,
                    onNavigateToLocations = { navController.navigate(Screen.Locations.route) }
                )
            }
            // Locations is pushed from Profile, and popping returns to it.
            composable(Screen.Locations.route) {
                LocationsScreen(
                    onNavigateBack = { navController.popBackStack() }
                )
            }
            composable(Screen.Transfers.route) {
                TransfersScreen()
            }
            // Both callbacks pop a single entry, returning to whichever screen pushed this one; in
            // this graph that is Movements.
            composable(Screen.StockIn.route) {
                StockMovementScreen(
                    movementType = MovementType.IN,
                    onNavigateToDashboard = {
                        navController.popBackStack()
                    },
                    onNavigateBack = {
                        navController.popBackStack()
                    }
                )
            }
            composable(Screen.StockOut.route) {
                StockMovementScreen(
                    movementType = MovementType.OUT,
                    onNavigateToDashboard = {
                        navController.popBackStack()
                    },
                    onNavigateBack = {
                        navController.popBackStack()
                    }
                )
            }
        }
    }
}
