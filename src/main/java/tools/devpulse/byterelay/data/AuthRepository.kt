/*
 * Keeps the login session in a StateFlow and saves tokens through TokenStore. signup and login
 * both set Loading, call the API, save the access token, refresh token and email, then publish
 * Authenticated or Error. refresh swaps the stored refresh token for a new pair and rebuilds
 * Authenticated from the access token's payload plus the saved email. logout tries to notify the
 * server, then clears tokens and returns to Unauthenticated.
 */
package tools.devpulse.byterelay.data

import android.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tools.devpulse.byterelay.net.AuthApi
import tools.devpulse.byterelay.net.LoginRequest
import tools.devpulse.byterelay.net.RefreshRequest
import tools.devpulse.byterelay.net.SignupRequest

class AuthRepository(private val api: AuthApi, private val tokens: TokenStore) {
    /**
     * The initial state depends on whether a refresh token was kept from an earlier run.
     */
    private val _state = MutableStateFlow<AuthState>(
        if (tokens.refreshToken() != null) AuthState.Loading("Resuming session...") else AuthState.Unauthenticated,
    )
    val state: StateFlow<AuthState> = _state.asStateFlow()

    suspend fun signup(email: String, password: String, deviceName: String) {
        _state.value = AuthState.Loading("Creating account...")
        runCatching { api.signup(SignupRequest(email, password, deviceName, "android")) }
            .onSuccess { resp ->
                tokens.saveAccessToken(resp.access_token)
                tokens.saveRefreshToken(resp.refresh_token)
                tokens.saveEmail(resp.user.email)
                _state.value = AuthState.Authenticated(resp.user.id, resp.user.email, resp.user.tier)
            }
            .onFailure { _state.value = AuthState.Error(it.message ?: "Signup failed") }
    }

    suspend fun login(email: String, password: String, deviceName: String) {
        _state.value = AuthState.Loading("Signing in...")
        runCatching { api.login(LoginRequest(email, password, deviceName, "android")) }
            .onSuccess { resp ->
                tokens.saveAccessToken(resp.access_token)
                tokens.saveRefreshToken(resp.refresh_token)
                tokens.saveEmail(resp.user.email)
                _state.value = AuthState.Authenticated(resp.user.id, resp.user.email, resp.user.tier)
            }
            .onFailure { _state.value = AuthState.Error(it.message ?: "Login failed") }
    }

    /**
     * With no stored refresh token this returns false and leaves state unchanged; a failed API
     * call also returns false without publishing Error.
     */
    suspend fun refresh(): Boolean {
        val token = tokens.refreshToken() ?: return false
        return runCatching { api.refresh(RefreshRequest(token)) }
            .onSuccess { resp ->
                tokens.saveAccessToken(resp.access_token)
                tokens.saveRefreshToken(resp.refresh_token)
                val (userId, tier) = decodeAccessToken(resp.access_token)
                // The refresh response only supplies tokens, so the email comes from TokenStore,
                // or "" if none was saved.
                _state.value = AuthState.Authenticated(userId, tokens.email() ?: "", tier)
            }.isSuccess
    }

    suspend fun logout() {
        // A failed server logout is swallowed, so the local tokens are cleared either way.
        tokens.refreshToken()?.let { token -> runCatching { api.logout(RefreshRequest(token)) } }
        tokens.clear()
        _state.value = AuthState.Unauthenticated
    }

    /**
     * Reads the second dot-separated segment as unpadded URL-safe Base64 JSON; for "h.p.s" that is
     * "p". Fewer than two segments give "" and "free".
     */
    private fun decodeAccessToken(jwt: String): Pair<String, String> {
        val parts = jwt.split(".")
        if (parts.size < 2) return "" to "free"
        val payload = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // Decode or parse errors here run inside onSuccess, outside runCatching, so they propagate
        // from refresh after the new tokens are saved.
        val obj = Json.parseToJsonElement(String(payload)).jsonObject
        val userId = obj["sub"]?.jsonPrimitive?.content ?: ""
        val tier = obj["tier"]?.jsonPrimitive?.content ?: "free"
        return userId to tier
    }
}
