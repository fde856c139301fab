/*
 * Drives the stock screen: it loads stock rows and active locations for the selected company and
 * exposes them as StateFlows, together with the user's search and filter choices. The location
 * filter is applied at load time through the repository. Search text and status are applied in
 * memory by getFilteredStock, on a list the caller passes in. Each company emission clears the
 * location filter and reloads both lists, and loadJob lets only the newest stock load publish.
 */
package com.fendalia.elmosaid.ui.stock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.Stock
import com.fendalia.elmosaid.data.models.StockStatus
import com.fendalia.elmosaid.data.models.getStockStatus
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.data.repository.LocationRepository
import com.fendalia.elmosaid.data.repository.StockRepository
import com.fendalia.elmosaid.util.UiState
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel pour l'écran de stock
 */
class StockViewModel @Inject constructor(
    private val stockRepository: StockRepository,
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository,
    private val locationRepository: LocationRepository
) : ViewModel() {

    /**
     * Starts as Loading, and every loadStock call sets it back to Loading before fetching.
     */
    private val _uiState = MutableStateFlow<UiState<List<Stock>>>(UiState.Loading)
    val uiState: StateFlow<UiState<List<Stock>>> = _uiState.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _filterStatus = MutableStateFlow<StockStatus?>(null)
    val filterStatus: StateFlow<StockStatus?> = _filterStatus.asStateFlow()

    private val _filterLocation = MutableStateFlow<Location?>(null)
    val filterLocation: StateFlow<Location?> = _filterLocation.asStateFlow()

    private val _locations = MutableStateFlow<List<Location>>(emptyList())
    val locations: StateFlow<List<Location>> = _locations.asStateFlow()

    /**
     * Holds the running stock load so the next loadStock call can cancel it. Location loads are
     * not tracked here.
     */
    private var loadJob: Job? = null

    init {
        loadStock()
        loadLocations()
        viewModelScope.launch {
            companyRepository.getSelectedCompanyIdFlow().collect { companyId ->
                _filterLocation.value = null // Reset location filter
                loadStock()
                loadLocations()
            }
        }
    }

    /**
     * Each call cancels the load still running, so stock for an older filter or company never
     * replaces the latest.
     */
    fun loadStock() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val user = authRepository.getCurrentUser()
                // The company is the selected one, else the current user's, else 1.
                val companyId = companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
                val selectedLocation = _filterLocation.value
                val result = if (selectedLocation != null) {
                    // Pairs each list with null so this branch has the same Result shape as
                    // getStock. Only the first element of the pair is read below.
                    stockRepository.getStockByLocation(companyId, selectedLocation.id).map { it to null }
                } else {
                    stockRepository.getStock(companyId)
                }
                // Repositories catch cancellations too: a cancelled load stops here.
                ensureActive()
                if (result.isSuccess) {
                    // A success that carries no pair shows as an empty list, not as an error.
                    val data = result.getOrNull()?.first ?: emptyList()
                    _uiState.value = UiState.Success(data)
                } else {
                    _uiState.value = UiState.Error(result.exceptionOrNull()?.message ?: "Erreur de chargement")
                }
            } catch (e: CancellationException) {
                // CancellationException is an Exception, so without this rethrow the catch below
                // would turn a superseded load into an error state.
                throw e
            } catch (e: Exception) {
                _uiState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    private fun loadLocations() {
        viewModelScope.launch {
            try {
                val user = authRepository.getCurrentUser()
                val companyId = companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
                // Only active locations are offered as filters.
                val result = locationRepository.getLocations(companyId, activeOnly = true)
                // A failed call empties the list, so no location of a previous company stays
                // selectable as a filter.
                _locations.value = result.getOrNull() ?: emptyList()
            } catch (e: Exception) {
                // Les emplacements restent inchangés en cas d'erreur
            }
        }
    }

    /**
     * Only stores the text and does not reload. Results change only when the caller runs
     * getFilteredStock again.
     */
    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    /**
     * A null status turns status filtering off.
     */
    fun onFilterChange(status: StockStatus?) {
        _filterStatus.value = status
    }

    /**
     * Unlike search and status, the location is applied by the repository, so changing it needs a
     * new load.
     */
    fun onLocationFilterChange(location: Location?) {
        _filterLocation.value = location
        loadStock() // Reload with location filter
    }

    fun clearLocationFilter() {
        _filterLocation.value = null
        loadStock()
    }

    /**
     * Both filters must match (AND), and a blank query skips the text filter. For example, with
     * query "vis" and a status set, a row is kept only if its name, reference or location name
     * contains "vis" in any case and its getStockStatus equals that status. Rows with null fields
     * simply fail that field's match.
     */
    fun getFilteredStock(stocks: List<Stock>): List<Stock> {
        var filtered = stocks

        // Filtre par recherche
        if (_searchQuery.value.isNotBlank()) {
            filtered = filtered.filter {
                it.articleName?.contains(_searchQuery.value, ignoreCase = true) == true ||
                it.articleReference?.contains(_searchQuery.value, ignoreCase = true) == true ||
                it.locationName?.contains(_searchQuery.value, ignoreCase = true) == true
            }
        }

        // Filtre par statut
        _filterStatus.value?.let { status ->
            filtered = filtered.filter { it.getStockStatus() == status }
        }

        return filtered
    }

    fun getStockGroupedByLocation(stocks: List<Stock>): Map<String, List<Stock>> {
        // Rows with no location name share one fallback key, and groups keep the order in which
        // their keys first appear.
        return stocks.groupBy { it.locationName ?: "Emplacement non défini" }
    }
}
