/*
 * Loads the company list and the stored selected company id when the view model is created, and
 * exposes both to the UI as StateFlows. Choosing a company saves its id, updates the flow, then
 * starts periodic movement checks using the auth token and the current user's role.
 */
package com.fendalia.elmosaid.ui.company

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.models.Company
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.util.UiState
import com.fendalia.elmosaid.worker.MovementCheckWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CompanySelectorViewModel @Inject constructor(
    private val companyRepository: CompanyRepository,
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Starts as Loading so the UI shows progress before the first fetch ends; loadCompanies sets
     * it to Loading again on every run.
     */
    private val _uiState = MutableStateFlow<UiState<List<Company>>>(UiState.Loading)
    val uiState: StateFlow<UiState<List<Company>>> = _uiState.asStateFlow()

    private val _selectedCompanyId = MutableStateFlow<Int?>(null)
    val selectedCompanyId: StateFlow<Int?> = _selectedCompanyId.asStateFlow()

    init {
        loadCompanies()
        loadSelectedCompanyId()
    }

    private fun loadCompanies() {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val result = companyRepository.getCompanies()
                _uiState.value = if (result.isSuccess) {
                    // A successful result that holds null becomes an empty Success list, not an
                    // error.
                    val companies = result.getOrNull() ?: emptyList()
                    // Exclure l'entreprise d'id 1 de la liste
                    UiState.Success(companies.filter { it.id != 1 })
                } else {
                    UiState.Error(result.exceptionOrNull()?.message ?: "Erreur de chargement")
                }
            } catch (e: Exception) {
                // Catches exceptions thrown by the repository call itself, unlike failures carried
                // inside the Result, which take the else branch above.
                _uiState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    private fun loadSelectedCompanyId() {
        viewModelScope.launch {
            // Runs in its own coroutine, apart from loadCompanies, so selectedCompanyId stays null
            // until this call returns.
            _selectedCompanyId.value = companyRepository.getSelectedCompanyId()
        }
    }

    /**
     * The id is saved before the flow changes, and the periodic check starts only afterwards;
     * userRole is null when there is no current user.
     */
    fun selectCompany(companyId: Int) {
        viewModelScope.launch {
            companyRepository.setSelectedCompanyId(companyId)
            _selectedCompanyId.value = companyId

            // Démarrer la vérification périodique des mouvements
            val token = authRepository.getToken()
            val user = authRepository.getCurrentUser()
            val userRole = user?.role
            MovementCheckWorker.startPeriodicCheck(
                context = context,
                token = token,
                companyId = companyId,
                userRole = userRole
            )
        }
    }
}
