/*
 * Runs a login through AuthRepository and exposes its progress as a read-only state flow: Idle,
 * then Loading, then Success or Error carrying the failure's message. onLoginHandled returns the
 * state to Idle, so a success that was already acted on is not acted on again.
 */
package com.fendalia.elmosaid.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendalia.elmosaid.data.repository.AuthRepository
import com.fendalia.elmosaid.util.UiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _loginState = MutableStateFlow<UiState<Unit>>(UiState.Idle)
    val loginState: StateFlow<UiState<Unit>> = _loginState.asStateFlow()

    fun login(username: String, password: String) {
        viewModelScope.launch {
            _loginState.value = UiState.Loading
            val result = authRepository.login(username.trim(), password)
            _loginState.value = if (result.isSuccess) {
                UiState.Success(Unit)
            } else {
                // A failure whose exception has no message falls back to a fixed text.
                UiState.Error(result.exceptionOrNull()?.message ?: "Login failed")
            }
        }
    }

    fun onLoginHandled() {
        _loginState.value = UiState.Idle
    }
}
