/*
 * Checks how start-up routes by stored tokens: none leads to login, a stored refresh token is
 * swapped for a new one whose tier the profile shows, and a refused refresh clears the stored
 * account.
 */
package tools.devpulse.byterelay

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tools.devpulse.byterelay.data.TokenStore

class StartTest : AppTest() {
    @Test
    fun withoutStoredTokenSplashLeadsToLogin() {
        launch()
        waitFor("No account? Sign up")
        waitFor("Log in")
    }

    @Test
    fun storedRefreshTokenIsRenewedAtStartWithTierFromNewToken() {
        val email = newEmail()
        runBlocking { app.auth.signup(email, "secret-pw", "phone") }
        val tokens = TokenStore(app)
        val stored = tokens.refreshToken()
        cloud.setBilling(email, "pro", true)
        // Reruns application start-up with the pro billing already set, so the renewed token
        // carries the new tier.
        app.onCreate()
        launch()
        click("Settings")
        click("Profile")
        waitFor(email)
        waitFor("Tier: pro")
        assertNotEquals(stored, tokens.refreshToken())
    }

    @Test
    fun refusedRefreshLogsOut() {
        val tokens = TokenStore(app)
        // The server never issued this refresh token, so it refuses the start-up refresh with 401.
        tokens.saveRefreshToken("not-issued")
        tokens.saveEmail("gone@mail.example")
        app.onCreate()
        launch()
        waitFor("No account? Sign up")
        assertNull(tokens.refreshToken())
        assertNull(tokens.email())
    }
}
