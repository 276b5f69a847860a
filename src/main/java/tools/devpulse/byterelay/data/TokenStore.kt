/*
 * Reads and writes the session's access token, refresh token and email as strings under three
 * fixed keys in one private preferences file; clear() wipes them together, so all three go at once
 * when a session ends.
 */
package tools.devpulse.byterelay.data

import android.content.Context

/** Keeps the session's tokens and email in plain SharedPreferences. */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("byterelay_tokens", Context.MODE_PRIVATE)

    /**
     * Each getter returns null when its key was never saved or after clear().
     */
    fun accessToken(): String? = prefs.getString(ACCESS, null)
    fun refreshToken(): String? = prefs.getString(REFRESH, null)
    fun email(): String? = prefs.getString(EMAIL, null)

    /**
     * apply() writes to disk in the background, so a save returns at once and a read right after
     * it already sees the new value.
     */
    fun saveAccessToken(token: String) = prefs.edit().putString(ACCESS, token).apply()
    fun saveRefreshToken(token: String) = prefs.edit().putString(REFRESH, token).apply()
    fun saveEmail(email: String) = prefs.edit().putString(EMAIL, email).apply()

    /**
     * Removes every key in this preferences file, not only the three named below.
     */
    fun clear() = prefs.edit().clear().apply()

    private companion object {
        const val ACCESS = "access_token"
        const val REFRESH = "refresh_token"
        const val EMAIL = "email"
    }
}
