/*
 * Collects a username and password and calls LoginViewModel.login when the button is pressed. It
 * reacts to the view model's state: the fields and button lock while loading, a fixed error line
 * shows on failure, and success is reset to idle before onLoginSuccess runs. The text fields keep
 * their values in local remembered state, so the view model sees them only when a login is sent.
 */
package com.fendalia.elmosaid.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fendalia.elmosaid.R
import com.fendalia.elmosaid.util.UiState

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel()
) {
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val loginState by viewModel.loginState.collectAsState()
    // Derived from the state on each recomposition, so every control's enabled flag follows the
    // request without any extra state.
    val isLoading = loginState is UiState.Loading

    // Keyed on the state, so the effect reruns for each new value and acts only on Success.
    LaunchedEffect(loginState) {
        // The view model lives as long as the activity: the success is consumed so that the login
        // screen shown again after a logout does not log straight back in.
        if (loginState is UiState.Success) { viewModel.onLoginHandled(); onLoginSuccess() }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.login_title), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text(stringResource(R.string.login_username)) },
            singleLine = true,
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(stringResource(R.string.login_password)) },
            singleLine = true,
            enabled = !isLoading,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        // The text shown is always the login_error resource; the message carried by the Error
        // state is not displayed.
        if (loginState is UiState.Error) {
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.login_error), color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(16.dp))
        // A blank username is refused, but a password made of spaces is accepted, and the view
        // model trims only the username. For example, "  " as the username keeps the button off,
        // while "  " as the password enables it.
        Button(
            onClick = { viewModel.login(username, password) },
            enabled = !isLoading && username.isNotBlank() && password.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                // The two leading spaces separate the label from the spinner, since no spacing is
                // set between them.
                Text("  " + stringResource(R.string.login_loading))
            } else {
                Text(stringResource(R.string.login_button))
            }
        }
    }
}
