/*
 * Drives the dashboard screen: it loads the signed-in user, chooses the company to show, then
 * fetches that company's name and stats, and exposes each as a read-only StateFlow. loadDashboard
 * is the only loading path. init calls it once, and again each time the repository's selected
 * company id turns into a non-null value that differs from the one on screen. loadJob holds the
 * running load, so a new call cancels the old one. For each load, uiState goes to Loading and then
 * ends as Success or Error.
 */
package com.fendalia.elmosaid.ui.dashboard

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.models.DashboardStats
import com.fendalia.elmosaid.data.models.User
import com.fendalia.elmosaid.data.models.isSuperAdmin
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.domain.usecase.GetDashboardStatsUseCase
import com.fendalia.elmosaid.util.UiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository,
    private val getDashboardStatsUseCase: GetDashboardStatsUseCase
) : ViewModel() {

    /**
     * Starts as Loading so the screen shows a loading state before the first load has finished.
     */
    private val _uiState = MutableStateFlow<UiState<DashboardStats>>(UiState.Loading)
    val uiState: StateFlow<UiState<DashboardStats>> = _uiState.asStateFlow()

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _selectedCompanyId = MutableStateFlow<Int?>(null)
    val selectedCompanyId: StateFlow<Int?> = _selectedCompanyId.asStateFlow()

    private val _selectedCompanyName = MutableStateFlow<String?>(null)
    val selectedCompanyName: StateFlow<String?> = _selectedCompanyName.asStateFlow()

    /**
     * Only loadDashboard writes this field. It lets a new load cancel the previous one.
     */
    private var loadJob: Job? = null

    init {
        loadDashboard()

        // Observer le changement de société
        viewModelScope.launch {
            // Null emissions are ignored. An emission equal to the id the last load chose does not
            // trigger a reload.
            companyRepository.getSelectedCompanyIdFlow().collect { companyId ->
                if (companyId != null && companyId != _selectedCompanyId.value) {
                    loadDashboard()
                }
            }
        }
    }

    /**
     * Each call cancels the load still running, so only the latest load sets the state.
     */
    fun loadDashboard() {
        // Cancelling first keeps an older, slower load from overwriting the state of this newer
        // one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = UiState.Loading

            try {
                // Récupérer l'utilisateur connecté
                val user = authRepository.getCurrentUser()
                _currentUser.value = user

                // Déterminer la société à afficher
                val companyId = if (user?.isSuperAdmin() == true) {
                    // Super admin: utiliser la société sélectionnée ou la société par défaut
                    companyRepository.getSelectedCompanyId() ?: user.companyId ?: 1
                } else {
                    // Autre utilisateur: utiliser sa société
                    user?.companyId ?: 1
                }

                // Example: a super admin with no selected id and a null companyId gets 1. A
                // non-admin with companyId 7 gets 7, whatever id is selected. The init observer
                // compares new ids against this value.
                _selectedCompanyId.value = companyId

                // Récupérer le nom de la société
                _selectedCompanyName.value = companyRepository.getCompanyById(companyId).getOrNull()?.name

                // Charger les statistiques via le UseCase. The use case returns a cancellation as a
                // failure, so a cancelled load stops here instead.
                getDashboardStatsUseCase.execute(companyId).also { ensureActive() }.fold(
                    onSuccess = { stats ->
                        _uiState.value = UiState.Success(stats)
                    },
                    onFailure = { error ->
                        _uiState.value = UiState.Error(error.message ?: "Erreur de chargement")
                    }
                )
            } catch (e: CancellationException) {
                // Rethrowing keeps a cancellation out of the Exception branch below, so it is
                // never shown as an error.
                throw e
            } catch (e: Exception) {
                // Exceptions thrown outside the use case's Result end up here, for example from
                // getCurrentUser or getCompanyById.
                Log.e("DashboardViewModel", "Error loading dashboard", e)
                _uiState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * This has the same effect as loadDashboard, so it also cancels any load in progress.
     */
    fun refresh() {
        loadDashboard()
    }
}
