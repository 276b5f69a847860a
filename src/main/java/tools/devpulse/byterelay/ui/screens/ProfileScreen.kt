/*
 * Shows the signed-in user's email and tier from the shared auth state, plus a Sign out button.
 * Leaving the screen is left to AppRoot, which swaps in the login form once the state stops being
 * Authenticated.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.data.AuthState

/** The signed-in email and tier; Sign out ends the session, which returns to the login screen. */
@Composable
fun ProfileScreen(onBack: () -> Unit) {
    val app = ByteRelayApplication.instance
    val state by app.auth.state.collectAsStateWithLifecycle()
    // Any other state gives null here, and orEmpty() turns the text into blanks instead of
    // crashing.
    val user = state as? AuthState.Authenticated
    SubScreen("Profile", onBack) {
        Text(user?.email.orEmpty(), style = MaterialTheme.typography.titleMedium)
        Text("Tier: ${user?.tier.orEmpty()}")
        // logout runs on the application scope, so it finishes even after this screen is removed.
        Button(onClick = { app.scope.launch { app.auth.logout() } }) { Text("Sign out") }
    }
}
