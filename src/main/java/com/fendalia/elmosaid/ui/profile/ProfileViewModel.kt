/*
 * Holds the current user for the profile UI. It fetches the user once from the auth repository
 * when the view model is created and exposes it as a read-only state flow.
 */
package com.fendalia.elmosaid.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.models.User
import com.fendalia.elmosaid.data.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /**
     * Loading starts at construction, so collectors see null until the repository call returns.
     */
    init {
        loadCurrentUser()
    }

    private fun loadCurrentUser() {
        // Runs in viewModelScope, so the fetch is cancelled if the view model is cleared first.
        viewModelScope.launch {
            _currentUser.value = authRepository.getCurrentUser()
        }
    }
}
