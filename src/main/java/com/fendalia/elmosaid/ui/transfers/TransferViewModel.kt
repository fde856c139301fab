/*
 * Backs a screen that moves a quantity of one article from one stock location to another, and
 * lists recent transfers for the current company. Each piece of form and list state is a private
 * MutableStateFlow exposed read-only. Loading starts in init and runs again whenever the selected
 * company flow emits, which also clears the form. Choosing an article or a source starts a
 * cancellable lookup of the stock at that source; validateForm checks the choices and quantity
 * against that figure; createTransfer submits them, reloads the list and clears the form. Each
 * repository call works out the company id again through getCompanyId.
 */
package com.fendalia.elmosaid.ui.transfers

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

/**
 * ViewModel pour les transferts d'articles entre emplacements
 */
@HiltViewModel
class TransferViewModel @Inject constructor(
    private val movementRepository: MovementRepository,
    private val stockRepository: StockRepository,
    private val locationRepository: LocationRepository,
    private val articleRepository: ArticleRepository,
    private val authRepository: AuthRepository,
    private val companyRepository: CompanyRepository
) : ViewModel() {

    /**
     * Starts as Loading. Each loadTransfers call sets Loading again, then either Success or Error.
     */
    private val _transfersState = MutableStateFlow<UiState<List<Movement>>>(UiState.Loading)
    val transfersState: StateFlow<UiState<List<Movement>>> = _transfersState.asStateFlow()

    // Liste des emplacements disponibles
    private val _locations = MutableStateFlow<List<Location>>(emptyList())
    val locations: StateFlow<List<Location>> = _locations.asStateFlow()

    // Liste des articles disponibles
    private val _articles = MutableStateFlow<List<Article>>(emptyList())
    val articles: StateFlow<List<Article>> = _articles.asStateFlow()

    // Article sélectionné
    private val _selectedArticle = MutableStateFlow<Article?>(null)
    val selectedArticle: StateFlow<Article?> = _selectedArticle.asStateFlow()

    // Emplacement source
    private val _sourceLocation = MutableStateFlow<Location?>(null)
    val sourceLocation: StateFlow<Location?> = _sourceLocation.asStateFlow()

    // Emplacement destination
    private val _destinationLocation = MutableStateFlow<Location?>(null)
    val destinationLocation: StateFlow<Location?> = _destinationLocation.asStateFlow()

    // Quantité à transférer
    private val _quantity = MutableStateFlow("")
    /**
     * The raw text typed by the user. It is parsed only during validation and submission, so an
     * empty or non-numeric value stays here without raising an error.
     */
    val quantity: StateFlow<String> = _quantity.asStateFlow()

    // Notes (optionnelles)
    private val _notes = MutableStateFlow("")
    val notes: StateFlow<String> = _notes.asStateFlow()

    // Quantité disponible à la source
    private val _availableQuantity = MutableStateFlow(0.0)
    /**
     * 0.0 covers "no article or source", "lookup failed" and "still loading", so any positive
     * quantity fails validation until a real figure arrives.
     */
    val availableQuantity: StateFlow<Double> = _availableQuantity.asStateFlow()

    // État de la création
    private val _createState = MutableStateFlow<UiState<Movement>>(UiState.Idle)
    /**
     * Stays Idle until createTransfer runs. The UI must call resetCreateState to return it to Idle
     * after handling a Success or an Error.
     */
    val createState: StateFlow<UiState<Movement>> = _createState.asStateFlow()

    // Erreur de validation
    private val _validationError = MutableStateFlow<String?>(null)
    val validationError: StateFlow<String?> = _validationError.asStateFlow()

    /**
     * Holds the most recent available-quantity lookup so that the next lookup can cancel it.
     */
    private var quantityJob: Job? = null

    init {
        loadTransfers()
        loadLocations()
        loadArticles()

        // Observer les changements d'entreprise sélectionnée
        viewModelScope.launch {
            // The emitted id is ignored: every emission reloads transfers, locations and articles,
            // and empties the form.
            companyRepository.getSelectedCompanyIdFlow().collect { _ ->
                loadTransfers()
                loadLocations()
                loadArticles()
                // Clears choices that were made from the previous company's lists.
                resetForm()
            }
        }
    }

    /**
     * Charge la liste des transferts
     */
    fun loadTransfers() {
        viewModelScope.launch {
            _transfersState.value = UiState.Loading

            try {
                val companyId = getCompanyId()
                val result = movementRepository.getTransfers(companyId, 50)

                // A success with a null payload shows an empty list. A failure shows the exception
                // message, or the fallback text when there is none.
                if (result.isSuccess) {
                    val transfers = result.getOrNull() ?: emptyList()
                    _transfersState.value = UiState.Success(transfers)
                } else {
                    _transfersState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur de chargement"
                    )
                }
            } catch (e: Exception) {
                // Catches exceptions thrown outside the Result, for example by getCompanyId.
                _transfersState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Charge la liste des emplacements
     */
    private fun loadLocations() {
        viewModelScope.launch {
            try {
                val companyId = getCompanyId()
                // Only active locations are requested, so inactive ones never appear as source or
                // destination.
                val result = locationRepository.getLocations(companyId, activeOnly = true)

                // A failed call empties the list, so no location of a previous company stays
                // selectable.
                _locations.value = result.getOrNull() ?: emptyList()
            } catch (e: Exception) {
                // Silently handle error
            }
        }
    }

    /**
     * Charge la liste des articles
     */
    private fun loadArticles() {
        viewModelScope.launch {
            try {
                val companyId = getCompanyId()
                val result = articleRepository.getArticles(companyId)

                // A failed call empties the list, the same as for locations.
                _articles.value = result.getOrNull() ?: emptyList()
            } catch (e: Exception) {
                // Silently handle error
            }
        }
    }

    /**
     * Sélectionne un article et charge sa quantité disponible
     */
    fun selectArticle(article: Article?) {
        _selectedArticle.value = article
        // Clears the available figure and the quantity so that a stock figure for the previous
        // article cannot validate a quantity for the new one.
        _availableQuantity.value = 0.0
        _quantity.value = ""

        // Recharger la quantité disponible si on a déjà un emplacement source
        if (_sourceLocation.value != null) {
            // With no source there is nothing to look up; selectSourceLocation starts the lookup
            // later.
            updateAvailableQuantity()
        }

        clearValidationError()
    }

    /**
     * Sélectionne l'emplacement source
     */
    fun selectSourceLocation(location: Location?) {
        // The destination is left as it is even if it equals the new source; validateForm rejects
        // that case.
        _sourceLocation.value = location

        // Mettre à jour la quantité disponible
        updateAvailableQuantity()

        clearValidationError()
    }

    /**
     * Sélectionne l'emplacement destination
     */
    fun selectDestinationLocation(location: Location?) {
        _destinationLocation.value = location
        clearValidationError()
    }

    /**
     * Met à jour la quantité
     */
    fun onQuantityChange(value: String) {
        _quantity.value = value
        clearValidationError()
    }

    /**
     * Met à jour les notes
     */
    fun onNotesChange(value: String) {
        _notes.value = value
    }

    /**
     * Met à jour la quantité disponible à la source
     */
    private fun updateAvailableQuantity() {
        // The selections are read when the coroutine runs, not when it is launched. A new lookup
        // cancels the one still running, so an earlier source's answer never lands last.
        quantityJob?.cancel()
        quantityJob = viewModelScope.launch {
            val article = _selectedArticle.value
            val location = _sourceLocation.value

            // Either choice missing means there is nothing at that source to transfer, so the
            // figure is 0.0.
            if (article == null || location == null) {
                _availableQuantity.value = 0.0
                return@launch
            }

            try {
                val companyId = getCompanyId()
                val available = stockRepository.getAvailableQuantity(
                    companyId = companyId,
                    articleId = article.id,
                    locationId = location.id
                )
                // Repositories catch cancellations too: a cancelled lookup stops here.
                ensureActive()
                _availableQuantity.value = available
            } catch (e: CancellationException) {
                // Rethrown so a cancelled lookup ends quietly instead of writing 0.0 over the
                // newer lookup's result.
                throw e
            } catch (e: Exception) {
                // Any other failure shows 0.0, which blocks every positive quantity until a later
                // lookup succeeds.
                _availableQuantity.value = 0.0
            }
        }
    }

    /**
     * Valide le formulaire
     */
    fun validateForm(): Boolean {
        // The rules are checked in a fixed order and only the first failure is reported. For
        // example, with an article chosen, source and destination both id 3, and quantity "5", the
        // message is the different-locations one and the quantity is never checked.
        val article = _selectedArticle.value
        val source = _sourceLocation.value
        val destination = _destinationLocation.value
        val qty = _quantity.value.toDoubleOrNull()

        if (article == null) {
            _validationError.value = "Veuillez sélectionner un article"
            return false
        }

        if (source == null) {
            _validationError.value = "Veuillez sélectionner l'emplacement source"
            return false
        }

        if (destination == null) {
            _validationError.value = "Veuillez sélectionner l'emplacement destination"
            return false
        }

        if (source.id == destination.id) {
            _validationError.value = "Les emplacements source et destination doivent être différents"
            return false
        }

        if (qty == null || qty <= 0) {
            _validationError.value = "Veuillez entrer une quantité valide"
            return false
        }

        // For example, with quantity "12" and available 10.0, the message reads "Quantité
        // insuffisante (disponible: 10.0)".
        if (qty > _availableQuantity.value) {
            _validationError.value = "Quantité insuffisante (disponible: ${_availableQuantity.value})"
            return false
        }

        _validationError.value = null
        return true
    }

    /**
     * Crée un transfert
     */
    fun createTransfer() {
        // Validation runs before the launch, so a rejected form sets only validationError and
        // leaves createState unchanged.
        if (!validateForm()) return

        viewModelScope.launch {
            _createState.value = UiState.Loading

            try {
                // These !! reads depend on validateForm having just seen all three values as
                // non-null.
                val article = _selectedArticle.value!!
                val source = _sourceLocation.value!!
                val destination = _destinationLocation.value!!

                // The text quantity is parsed again here. Blank notes are sent as null rather than
                // as an empty string.
                val result = movementRepository.createTransfer(
                    articleId = article.id,
                    fromLocationId = source.id,
                    toLocationId = destination.id,
                    quantity = quantity.value.toDouble(),
                    notes = notes.value.ifBlank { null }
                )

                if (result.isSuccess) {
                    // The list reload and the form reset happen before Success is published, so by
                    // the time the UI reacts the fields are already empty.
                    loadTransfers()
                    resetForm()
                    _createState.value = UiState.Success(result.getOrThrow())
                } else {
                    _createState.value = UiState.Error(
                        result.exceptionOrNull()?.message ?: "Erreur lors du transfert"
                    )
                }
            } catch (e: Exception) {
                // Covers exceptions thrown outside the Result, including a failure of the !! reads
                // or of the quantity parse.
                _createState.value = UiState.Error("Erreur: ${e.message}")
            }
        }
    }

    /**
     * Réinitialise le formulaire
     */
    fun resetForm() {
        // Clears only the form fields. createState and the loaded lists are left as they are, so a
        // pending Success is still visible to the UI.
        _selectedArticle.value = null
        _sourceLocation.value = null
        _destinationLocation.value = null
        _quantity.value = ""
        _notes.value = ""
        _availableQuantity.value = 0.0
        _validationError.value = null
    }

    /**
     * Réinitialise l'état de création
     */
    fun resetCreateState() {
        // Lets the UI acknowledge a finished creation so the same Success or Error is not handled
        // twice.
        _createState.value = UiState.Idle
    }

    /**
     * Efface l'erreur de validation
     */
    private fun clearValidationError() {
        _validationError.value = null
    }

    /**
     * Liste des emplacements disponibles pour la destination (exclut la source)
     */
    fun getAvailableDestinations(): List<Location> {
        // Returns a snapshot built from the current values, not a flow, so the caller must call it
        // again after the source changes.
        val sourceId = _sourceLocation.value?.id
        return _locations.value.filter { it.id != sourceId }
    }

    /**
     * Vérifie si le formulaire est valide
     */
    fun isFormValid(): Boolean {
        // Uses the same rules as validateForm but writes no error message, so it can decide
        // whether a submit control is enabled without showing messages while the user types.
        val article = _selectedArticle.value
        val source = _sourceLocation.value
        val destination = _destinationLocation.value
        val qty = _quantity.value.toDoubleOrNull()

        return article != null &&
                source != null &&
                destination != null &&
                source.id != destination.id &&
                qty != null &&
                qty > 0 &&
                qty <= _availableQuantity.value
    }

    /**
     * Obtient l'ID de l'entreprise
     */
    private suspend fun getCompanyId(): Int {
        // Uses the selected company first, then the current user's companyId, and falls back to 1
        // only when neither gives a value.
        val user = authRepository.getCurrentUser()
        return companyRepository.getSelectedCompanyId() ?: user?.companyId ?: 1
    }
}
