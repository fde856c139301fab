/*
 * Backs a stock-in and stock-out form. It loads the current company's locations and articles,
 * keeps the chosen article, location, quantity text and notes in state flows, and looks up the
 * stock available for that article at that location. Choosing an article or location starts the
 * availability lookup. Each submit first runs a synchronous validation, then launches a coroutine
 * that calls the movement repository and reports the result through createState. Each emission of
 * the selected-company flow reloads the lists and clears the form, and the company id is resolved
 * again by getCompanyId for every repository call.
 */
package com.fendalia.elmosaid.ui.movements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fendalia.elmosaid.data.models.Article
import com.fendalia.elmosaid.data.models.Location
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.repository.ArticleRepository
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.data.repository.CompanyRepository
import com.fendalia.elmosaid.data.repository.LocationRepository
import com.fendalia.elmosaid.data.repository.MovementRepository
import com.fendalia.elmosaid.data.repository.StockRepository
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
class StockMovementViewModel @Inject constructor(
    private val movementRepository: MovementRepository,
    private val stockRepository: StockRepository,
    private val locationRepository: LocationRepository,
    private val articleRepository: ArticleRepository,
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository
) : ViewModel() {

    // Locations list
    private val _locations = MutableStateFlow<List<Location>>(emptyList())
    val locations: StateFlow<List<Location>> = _locations.asStateFlow()

    // Articles list for selection
    private val _articles = MutableStateFlow<List<Article>>(emptyList())
    val articles: StateFlow<List<Article>> = _articles.asStateFlow()

    // Selected article
    private val _selectedArticle = MutableStateFlow<Article?>(null)
    val selectedArticle: StateFlow<Article?> = _selectedArticle.asStateFlow()

    // Selected location
    private val _selectedLocation = MutableStateFlow<Location?>(null)
    val selectedLocation: StateFlow<Location?> = _selectedLocation.asStateFlow()

    // Quantity input
    private val _quantity = MutableStateFlow("")
    val quantity: StateFlow<String> = _quantity.asStateFlow()

    // Notes input
    private val _notes = MutableStateFlow("")
    val notes: StateFlow<String> = _notes.asStateFlow()

    // Available quantity at location
    private val _availableQuantity = MutableStateFlow(0.0)
    /**
     * 0.0 stands both for "no stock" and "not looked up yet"; stock-out validation compares
     * against it, so while it is 0.0 any positive quantity is refused for a stock-out.
     */
    val availableQuantity: StateFlow<Double> = _availableQuantity.asStateFlow()

    /**
     * Moves from Idle to Loading to Success or Error on each submit; only resetCreateState puts it
     * back to Idle.
     */
    private val _createState = MutableStateFlow<UiState<Movement>>(UiState.Idle)
    val createState: StateFlow<UiState<Movement>> = _createState.asStateFlow()

    /**
     * Holds the message of the first failed check; any selection or quantity edit clears it, but a
     * notes edit does not.
     */
    private val _validationError = MutableStateFlow<String?>(null)
    val validationError: StateFlow<String?> = _validationError.asStateFlow()

    /**
     * Keeps the latest availability lookup so the next one can cancel it.
     */
    private var quantityJob: Job? = null

    init {
        // Load locations and articles on init
        loadData()
        // Runs until the view model is cleared. Resetting the form on each emission keeps an
        // article or location of another company from being submitted under the new company id.
        viewModelScope.launch {
            companyRepository.getSelectedCompanyIdFlow().collect {
                loadData()
                resetForm()
            }
        }
    }

    /**
     * Returns at once; locations and then articles are fetched in order. If the articles call
     * throws, the new locations stay and the old articles remain.
     */
    private fun loadData() {
        viewModelScope.launch {
            try {
                val companyId = getCompanyId()
                // Load locations
                val locationsResult = locationRepository.getLocations(companyId)
                // Each list follows its result; a failed call empties it, so nothing of a previous
                // company stays selectable.
                _locations.value = locationsResult.getOrNull() ?: emptyList()

                // Load articles
                val articlesResult = articleRepository.getArticles(companyId)
                _articles.value = articlesResult.getOrNull() ?: emptyList()
            } catch (e: Exception) {
                // Silently fail, data will be empty
            }
        }
    }

    fun selectArticle(article: Article?) {
        _selectedArticle.value = article
        // Availability is cleared before any lookup starts, so a stock-out cannot be checked
        // against the previous article's stock.
        _availableQuantity.value = 0.0
        // The quantity typed for the previous article is dropped too.
        _quantity.value = ""
        clearValidationError()

        // Update available quantity if location is already selected
        if (_selectedLocation.value != null) {
            updateAvailableQuantity()
        }
    }

    /**
     * Unlike selectArticle this keeps the quantity, and it always starts a lookup; a null location
     * makes that lookup set 0.0.
     */
    fun selectLocation(location: Location?) {
        _selectedLocation.value = location
        clearValidationError()

        // Update available quantity
        updateAvailableQuantity()
    }

    fun onQuantityChange(value: String) {
        _quantity.value = value
        clearValidationError()
    }

    fun onNotesChange(value: String) {
        _notes.value = value
    }

    private fun updateAvailableQuantity() {
        // The selected article and location are read inside the coroutine, so the lookup uses
        // whatever is selected when it runs. A new lookup cancels the one still running, so an
        // earlier selection's answer never lands last.
        quantityJob?.cancel()
        quantityJob = viewModelScope.launch {
            val article = _selectedArticle.value
            val location = _selectedLocation.value

            // For example, after selectLocation(null) this path runs and shows nothing available.
            if (article == null || location == null) {
                _availableQuantity.value = 0.0
                return@launch
            }

            try {
                val companyId = getCompanyId()
                val quantity = stockRepository.getAvailableQuantity(
                    companyId = companyId,
                    articleId = article.id,
                    locationId = location.id
                )
                // Repositories catch cancellations too: a cancelled lookup stops here.
                ensureActive()
                _availableQuantity.value = quantity
            } catch (e: CancellationException) {
                // Rethrown so the catch below cannot write 0.0 from a cancelled lookup over the
                // newer lookup's answer.
                throw e
            } catch (e: Exception) {
                // Any other failure shows 0.0, which blocks stock-outs until a lookup succeeds.
                _availableQuantity.value = 0.0
            }
        }
    }

    /**
     * Checks article, then location, then quantity, and stops at the first failure. "0", "-2" and
     * "abc" all fail the quantity check.
     */
    private fun validateStockIn(): Boolean {
        val article = _selectedArticle.value
        val location = _selectedLocation.value
        val quantity = _quantity.value.toDoubleOrNull()

        if (article == null) {
            _validationError.value = "Veuillez sélectionner un article"
            return false
        }

        if (location == null) {
            _validationError.value = "Veuillez sélectionner un emplacement"
            return false
        }

        if (quantity == null || quantity <= 0) {
            _validationError.value = "Veuillez entrer une quantité valide"
            return false
        }

        _validationError.value = null
        return true
    }

    /**
     * The same checks as for stock-in, plus a limit: with 5.0 available, "5" passes and "5.5"
     * fails, and the message shows 5.0.
     */
    private fun validateStockOut(): Boolean {
        val article = _selectedArticle.value
        val location = _selectedLocation.value
        val quantity = _quantity.value.toDoubleOrNull()

        if (article == null) {
            _validationError.value = "Veuillez sélectionner un article"
            return false
        }

        if (location == null) {
            _validationError.value = "Veuillez sélectionner un emplacement"
            return false
        }

        if (quantity == null || quantity <= 0) {
            _validationError.value = "Veuillez entrer une quantité valide"
            return false
        }

        // Compares with the last looked-up value; stock is not fetched again here.
        if (quantity > _availableQuantity.value) {
            _validationError.value = "Quantité insuffisante (disponible: ${_availableQuantity.value})"
            return false
        }

        _validationError.value = null
        return true
    }

    fun createStockIn() {
        // Validation runs before the coroutine starts, so an invalid form never sets Loading.
        if (!validateStockIn()) return

        viewModelScope.launch {
            _createState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val article = _selectedArticle.value!!
                val location = _selectedLocation.value!!
                val qty = _quantity.value.toDouble()
                // Blank notes such as "  " are sent as null.
                val notesStr = _notes.value.ifBlank { null }

                val result = movementRepository.createStockIn(
                    companyId = companyId,
                    articleId = article.id,
                    locationId = location.id,
                    quantity = qty,
                    notes = notesStr
                )

                // A failed Result with no message falls back to the fixed text.
                _createState.value = result.fold(
                    onSuccess = { movement -> UiState.Success(movement) },
                    onFailure = { error -> UiState.Error(error.message ?: "Erreur lors de l'entrée") }
                )
            } catch (e: Exception) {
                // Exceptions thrown outside the Result, for example by getCompanyId, also end in
                // Error, with the message prefixed.
                _createState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Mirrors createStockIn, using the stock-out validation with its availability limit and the
     * repository's stock-out call.
     */
    fun createStockOut() {
        if (!validateStockOut()) return

        viewModelScope.launch {
            _createState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val article = _selectedArticle.value!!
                val location = _selectedLocation.value!!
                val qty = _quantity.value.toDouble()
                val notesStr = _notes.value.ifBlank { null }

                val result = movementRepository.createStockOut(
                    companyId = companyId,
                    articleId = article.id,
                    locationId = location.id,
                    quantity = qty,
                    notes = notesStr
                )

                _createState.value = result.fold(
                    onSuccess = { movement -> UiState.Success(movement) },
                    onFailure = { error -> UiState.Error(error.message ?: "Erreur lors de la sortie") }
                )
            } catch (e: Exception) {
                _createState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Clears only the inputs; the loaded lists, createState and any running lookup job are left as
     * they are.
     */
    fun resetForm() {
        _selectedArticle.value = null
        _selectedLocation.value = null
        _quantity.value = ""
        _notes.value = ""
        _availableQuantity.value = 0.0
        _validationError.value = null
    }

    /**
     * The only way back to Idle after a submission.
     */
    fun resetCreateState() {
        _createState.value = UiState.Idle
    }

    private fun clearValidationError() {
        _validationError.value = null
    }

    /**
     * Tries the selected company id, then the current user's companyId, then 1. For example, with
     * no selection and a user whose companyId is 7, it gives 7; with neither, it gives 1. The user
     * is fetched even when a company is selected.
     */
    private suspend fun getCompanyId(): Int {
        val user = authRepository.getCurrentUser()
        return companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
    }
}
