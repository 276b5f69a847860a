/*
 * Shows the login and sign-up form for an unauthenticated state; one button does either, depending
 * on a mode toggle. The mode and both fields survive recreation, and AppRoot's saveable holder
 * keeps them while the Loading label replaces the form. A submit launches login or signup on the
 * application scope and leaves the resulting state change to the auth state flow that AppRoot
 * watches.
 */
package tools.devpulse.byterelay.ui.screens

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.data.AuthState

/** Log in or sign up with email and password; the device is named after the phone's model. */
@Composable
fun LoginScreen(state: AuthState) {
    val app = ByteRelayApplication.instance
    // Switching mode below keeps the typed email and password.
    var mode by rememberSaveable { mutableStateOf(Mode.Login) }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val login = mode == Mode.Login
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(if (login) "Welcome back" else "Create account", style = MaterialTheme.typography.headlineMedium)
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("Email") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth(),
            )
            // Only an Error state shows text here; other non-authenticated states show the bare
            // form.
            if (state is AuthState.Error) Text(state.message, color = MaterialTheme.colorScheme.error)
            Button(
                onClick = {
                    app.scope.launch {
                        // Only the email is trimmed; the password is sent exactly as typed.
                        // Build.MODEL becomes the device name.
                        if (login) app.auth.login(email.trim(), password, Build.MODEL)
                        else app.auth.signup(email.trim(), password, Build.MODEL)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (login) "Log in" else "Sign up") }
            TextButton(onClick = { mode = if (login) Mode.Signup else Mode.Login }) {
                Text(if (login) "No account? Sign up" else "Have an account? Log in")
            }
        }
    }
}
