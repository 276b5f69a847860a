/*
 * These are the four session states AuthRepository publishes; only Authenticated carries user
 * data.
 */
package tools.devpulse.byterelay.data

sealed class AuthState {
    data class Loading(val label: String) : AuthState()
    data object Unauthenticated : AuthState()
    data class Authenticated(val userId: String, val email: String, val tier: String) : AuthState()
    data class Error(val message: String) : AuthState()
}
