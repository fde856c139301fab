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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.ui.theme.ElMosaidTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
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
     * Held as Compose state so ElMosaidApp recomposes when a later intent sets a value; null means
     * nothing is pending.
     */
    var switchToCompanyId: MutableState<Int?> = mutableStateOf<Int?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Request notification permission if needed
        requestNotificationPermission()

        // Handle navigation extras from the launching intent
        handleIntent(intent)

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
     * Intents delivered to this existing instance go through the same handling as the launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            // Check for navigation destination
            val destination = it.getStringExtra("navigate_to")
            // An absent extra leaves any earlier destination in place rather than clearing it.
            if (destination != null) {
                navigateTo.value = destination
            }

            // Check for company ID to switch to
            val companyId = it.getIntExtra("company_id", -1)
            // getIntExtra returns -1 when the extra is missing, and zero or negative ids are
            // ignored too, so the previous value stays.
            if (companyId > 0) {
                switchToCompanyId.value = companyId
            }
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (API 33), posting notifications needs this runtime grant; older
            // versions have no such permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
