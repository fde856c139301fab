/*
 * Holds the screen state for the locations of the current company and loads it through the
 * location repository. The list is loaded at start-up and again whenever the selected company
 * changes. The flattened tree is loaded only while tree view is shown, or when switching to it.
 * Each list or tree load cancels the previous one of its kind, so only the newest request writes
 * its state. Create, update and delete report through createState or deleteState, then start fresh
 * loads without waiting for them. Every call resolves the company id through getCompanyId, and the
 * search text filters locally through getFilteredLocations.
 */
package com.fendalia.elmosaid.ui.locations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.flattenTree
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.data.repository.LocationRepository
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
class LocationViewModel @Inject constructor(
    private val locationRepository: LocationRepository,
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository
) : ViewModel() {

    // State pour la liste des locations
    private val _uiState = MutableStateFlow<UiState<List<Location>>>(UiState.Loading)
    /**
     * Starts as Loading rather than Idle because init launches a list load straight away.
     */
    val uiState: StateFlow<UiState<List<Location>>> = _uiState.asStateFlow()

    // State pour l'arbre hiérarchique
    private val _treeState = MutableStateFlow<UiState<List<Pair<Location, Int>>>>(UiState.Idle)
    /**
     * Stays Idle until loadLocationTree runs for the first time, which happens only when tree view
     * is on.
     */
    val treeState: StateFlow<UiState<List<Pair<Location, Int>>>> = _treeState.asStateFlow()

    // Location sélectionnée
    private val _selectedLocation = MutableStateFlow<Location?>(null)
    val selectedLocation: StateFlow<Location?> = _selectedLocation.asStateFlow()

    // Mode d'affichage (Liste ou Arbre)
    private val _isTreeView = MutableStateFlow(false)
    val isTreeView: StateFlow<Boolean> = _isTreeView.asStateFlow()

    // Recherche
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Filtre active/inactive
    private val _showActiveOnly = MutableStateFlow(true)
    val showActiveOnly: StateFlow<Boolean> = _showActiveOnly.asStateFlow()

    // État pour la création/modification
    private val _createState = MutableStateFlow<UiState<Location>>(UiState.Idle)
    val createState: StateFlow<UiState<Location>> = _createState.asStateFlow()

    // État pour la suppression
    private val _deleteState = MutableStateFlow<UiState<Unit>>(UiState.Idle)
    val deleteState: StateFlow<UiState<Unit>> = _deleteState.asStateFlow()

    // Loads still running, cancelled when a newer one of the same kind starts
    private var loadJob: Job? = null
    /**
     * Kept apart from loadJob, so a list load and a tree load never cancel each other.
     */
    private var treeJob: Job? = null

    init {
        // The first load is started before the company collector is launched.
        loadLocations()

        // Observer les changements de société sélectionnée
        viewModelScope.launch {
            // Each emission reloads the list for the newly selected company, and the tree when it
            // is shown. The collector runs until viewModelScope is cancelled.
            companyRepository.getSelectedCompanyIdFlow().collect {
                loadLocations()
                // The tree is refreshed only when it is visible; a hidden tree is reloaded later
                // by toggleTreeView.
                if (_isTreeView.value) loadLocationTree()
            }
        }
    }

    // ========== CHARGEMENT DES DONNÉES ==========

    /**
     * Charger toutes les locations (mode liste)
     */
    fun loadLocations() {
        // Each call cancels the load still running, so only the latest request sets uiState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Set inside the coroutine, so a load that replaces a cancelled one still shows
            // Loading again.
            _uiState.value = UiState.Loading

            try {
                // The company id is read when the coroutine runs, not when loadLocations is
                // called, so a reload after a company change uses the new id.
                val companyId = getCompanyId()
                val result = locationRepository.getLocations(
                    companyId,
                    _showActiveOnly.value
                )
                // Repositories catch cancellations too: a cancelled load stops here.
                ensureActive()

                if (result.isSuccess) {
                    // A success carrying null is shown as an empty list rather than as an error.
                    _uiState.value = UiState.Success(result.getOrNull() ?: emptyList())
                } else {
                    _uiState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de chargement"
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling an outdated load does not fall into the generic
                // catch below, which would overwrite uiState with an Error.
                throw e
            } catch (e: Exception) {
                _uiState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Charger l'arbre hiérarchique
     */
    fun loadLocationTree() {
        // Same cancel-then-launch pattern as loadLocations, using its own job.
        treeJob?.cancel()
        treeJob = viewModelScope.launch {
            _treeState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val result = locationRepository.getLocationTree(companyId)
                // A tree request cancelled while the repository call was running stops here and
                // leaves treeState to the newer request.
                ensureActive()

                if (result.isSuccess) {
                    val tree = result.getOrNull() ?: emptyList()
                    // The tree view shows the pairs produced by flattenTree, not the nested tree
                    // itself.
                    val flattened = tree.flattenTree()
                    _treeState.value = UiState.Success(flattened)
                } else {
                    _treeState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de chargement"
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _treeState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    // ========== CONTRÔLES UI ==========

    /**
     * Basculer entre vue liste et arbre
     */
    fun toggleTreeView() {
        // After the flip, the view that is now active is reloaded, so switching always triggers a
        // fresh request.
        _isTreeView.value = !_isTreeView.value
        if (_isTreeView.value) {
            loadLocationTree()
        } else {
            loadLocations()
        }
    }

    /**
     * Mettre à jour la recherche
     */
    fun onSearchQueryChange(query: String) {
        // Only stores the query and triggers no reload; the UI applies it through
        // getFilteredLocations.
        _searchQuery.value = query
    }

    /**
     * Basculer le filtre active/inactive
     */
    fun toggleShowActiveOnly() {
        _showActiveOnly.value = !_showActiveOnly.value
        // The active-only flag is passed to getLocations, so the list has to be fetched again; the
        // tree request does not take this flag.
        loadLocations()
    }

    /**
     * Sélectionner une location
     */
    fun selectLocation(location: Location?) {
        _selectedLocation.value = location
    }

    /**
     * Charger une location par ID
     */
    fun getLocationById(locationId: Int) {
        // This job is not tracked, so overlapping calls are not cancelled and whichever succeeds
        // last sets the selection.
        viewModelScope.launch {
            try {
                val companyId = getCompanyId()
                val result = locationRepository.getLocationById(locationId, companyId)
                if (result.isSuccess) {
                    // On failure the current selection is kept, but a success carrying null clears
                    // it.
                    _selectedLocation.value = result.getOrNull()
                }
            } catch (e: Exception) {
                // Silent fail
            }
        }
    }

    // ========== CRUD OPERATIONS ==========

    /**
     * Créer une nouvelle location
     */
    fun createLocation(
        name: String,
        parentLocationId: Int? = null,
        address: String? = null,
        notes: String? = null,
        isActive: Boolean = true
    ) {
        viewModelScope.launch {
            // createState is shared with updateLocation, so one form can observe both operations.
            _createState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val result = locationRepository.createLocation(
                    companyId = companyId,
                    name = name,
                    parentLocationId = parentLocationId,
                    address = address,
                    notes = notes,
                    isActive = isActive
                )

                if (result.isSuccess) {
                    // Recharger la liste
                    loadLocations()
                    if (_isTreeView.value) loadLocationTree()
                    _createState.value = UiState.Success(result.getOrThrow())
                } else {
                    _createState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de création"
                    )
                }
            } catch (e: Exception) {
                _createState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Mettre à jour une location
     */
    fun updateLocation(
        id: Int,
        name: String,
        parentLocationId: Int? = null,
        address: String? = null,
        notes: String? = null,
        isActive: Boolean = true
    ) {
        viewModelScope.launch {
            // Reuses createState, so update results reach the same observer as create results.
            _createState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val result = locationRepository.updateLocation(
                    id = id,
                    companyId = companyId,
                    name = name,
                    parentLocationId = parentLocationId,
                    address = address,
                    notes = notes,
                    isActive = isActive
                )

                if (result.isSuccess) {
                    // Recharger la liste
                    loadLocations()
                    // Same refresh as after a create: the list always, the tree only when visible.
                    if (_isTreeView.value) loadLocationTree()
                    _createState.value = UiState.Success(result.getOrThrow())
                } else {
                    _createState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de mise à jour"
                    )
                }
            } catch (e: Exception) {
                _createState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Supprimer une location
     */
    fun deleteLocation(locationId: Int) {
        viewModelScope.launch {
            _deleteState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val result = locationRepository.deleteLocation(locationId, companyId)

                if (result.isSuccess) {
                    // Recharger la liste
                    loadLocations()
                    if (_isTreeView.value) loadLocationTree()
                    // The selection is cleared after any successful delete, even if it pointed to
                    // a different location.
                    _selectedLocation.value = null
                    _deleteState.value = UiState.Success(Unit)
                } else {
                    _deleteState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de suppression"
                    )
                }
            } catch (e: Exception) {
                _deleteState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Réinitialiser l'état de création
     */
    fun resetCreateState() {
        // Back to Idle, so an observer reacting to Success or Error does not see the last outcome
        // again.
        _createState.value = UiState.Idle
    }

    /**
     * Réinitialiser l'état de suppression
     */
    fun resetDeleteState() {
        // Same reset as resetCreateState, applied to the delete result.
        _deleteState.value = UiState.Idle
    }

    /**
     * Filtrer les locations localement
     */
    fun getFilteredLocations(locations: List<Location>): List<Location> {
        // An empty or whitespace-only query returns the input list unchanged.
        if (_searchQuery.value.isBlank()) return locations
        // Keeps a location when its name, address or parent name contains the query, ignoring
        // case. A null address or parent name never matches. For example, "nord" matches a name of
        // "Entrepôt Nord".
        return locations.filter { location ->
            location.name.contains(_searchQuery.value, ignoreCase = true) ||
            location.address?.contains(_searchQuery.value, ignoreCase = true) == true ||
            location.parentLocationName?.contains(_searchQuery.value, ignoreCase = true) == true
        }
    }

    // ========== HELPER ==========

    /**
     * Récupérer le company ID
     */
    private suspend fun getCompanyId(): Int {
        // The user is fetched on every call, even when a selected company id makes it unnecessary.
        val user = authRepository.getCurrentUser()
        // Precedence is the selected company, then the user's companyId, then 1 when both are
        // null.
        return companyRepository.getSelectedCompanyId()
            ?: user?.companyId
            ?: 1
    }
}
