/*
 * Keeps the movement list, the type and location filters, and the active locations for the
 * selected company, each exposed as a read-only StateFlow. Initialisation starts both loads, then
 * listens to the selected-company flow. On each emission it clears the location filter and reloads
 * both lists. Every filter change stores the new value first and then reloads movements, because
 * loadMovements reads the filters when it runs. Movement loads are tracked in loadJob, so a newer
 * load cancels the previous one.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.MovementType
import com.fendalia.elmosaid.data.models.isTransfer
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.data.repository.LocationRepository
import com.fendalia.elmosaid.data.repository.MovementRepository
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
class MovementsViewModel @Inject constructor(
    private val movementRepository: MovementRepository,
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository,
    private val locationRepository: LocationRepository
) : ViewModel() {
    
    /**
     * Starts as Loading. Each movement load sets Loading again, then either Success with the list
     * or Error with a message.
     */
    private val _uiState = MutableStateFlow<UiState<List<Movement>>>(UiState.Loading)
    val uiState: StateFlow<UiState<List<Movement>>> = _uiState.asStateFlow()
    
    /**
     * Null means no type filter, matching the first entry of movementTypes.
     */
    private val _filterType = MutableStateFlow<String?>(null)
    val filterType: StateFlow<String?> = _filterType.asStateFlow()
    
    private val _filterLocation = MutableStateFlow<Location?>(null)
    val filterLocation: StateFlow<Location?> = _filterLocation.asStateFlow()
    
    private val _locations = MutableStateFlow<List<Location>>(emptyList())
    val locations: StateFlow<List<Location>> = _locations.asStateFlow()
    
    /**
     * Holds only the latest movement load, which the next call to loadMovements cancels.
     */
    private var loadJob: Job? = null
    
    /**
     * Pairs of filter value and label for the type selector. A chosen value is passed to
     * onFilterTypeChange, where null clears the filter.
     */
    val movementTypes = listOf(
        null to "Tous",
        MovementType.IN.value to MovementType.IN.displayName,
        MovementType.OUT.value to MovementType.OUT.displayName,
        MovementType.TRANSFERT.value to MovementType.TRANSFERT.displayName
    )
    
    init {
        loadMovements()
        loadLocations()
        viewModelScope.launch {
            companyRepository.getSelectedCompanyIdFlow().collect {
                // Locations belong to one company, so a location chosen under the previous company
                // is dropped before reloading.
                _filterLocation.value = null
                loadMovements()
                loadLocations()
            }
        }
    }
    
    /**
     * Each call cancels the load still running, so movements for an older filter or company never
     * replace the latest.
     */
    fun loadMovements() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val user = authRepository.getCurrentUser()
                // Uses the selected company first, then the current user's company, then 1 when
                // neither is available.
                val companyId = companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
                
                // Fetches at most 100 movements, using the filter values current when this line
                // runs.
                val result = movementRepository.getMovements(
                    companyId = companyId,
                    limit = 100,
                    type = _filterType.value,
                    locationId = _filterLocation.value?.id
                )
                // Repositories catch cancellations too: a cancelled load stops here.
                ensureActive()
                
                // The list is the first element of the returned pair. A success carrying a null
                // pair shows an empty list.
                _uiState.value = result.fold(
                    onSuccess = { pair ->
                        UiState.Success(pair?.first ?: emptyList())
                    },
                    onFailure = { UiState.Error(it.message ?: "Erreur de chargement") }
                )
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer one is not caught below and shown
                // as an error.
                throw e
            } catch (e: Exception) {
                _uiState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }
    
    /**
     * Resolves the company the same way as loadMovements and asks only for active locations.
     */
    private fun loadLocations() {
        viewModelScope.launch {
            try {
                val user = authRepository.getCurrentUser()
                val companyId = companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
                
                val result = locationRepository.getLocations(
                    companyId = companyId,
                    activeOnly = true
                )
                
                // A failed call empties the list, so no location of a previous company stays
                // selectable as a filter.
                _locations.value = result.getOrNull() ?: emptyList()
            } catch (e: Exception) {
                // Failures leave the current location list unchanged
            }
        }
    }
    
    fun onFilterTypeChange(type: String?) {
        // Stored before reloading, since loadMovements reads this value.
        _filterType.value = type
        loadMovements()
    }
    
    fun onLocationFilterChange(location: Location?) {
        _filterLocation.value = location
        loadMovements()
    }
    
    fun clearLocationFilter() {
        _filterLocation.value = null
        loadMovements()
    }
    
    fun getMovementsGroupedByType(movements: List<Movement>): Map<String, List<Movement>> {
        // Keys follow the order in which each type first appears, and each group keeps the input
        // order.
        return movements.groupBy { it.type }
    }
    
    fun getTransferCount(movements: List<Movement>): Int {
        // Transfers are recognised by isTransfer rather than by comparing type strings here.
        return movements.count { it.isTransfer() }
    }
}
