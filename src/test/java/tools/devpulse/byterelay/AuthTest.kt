/*
 * Drives sign-up, login, profile and sign-out through the UI against the test server from AppTest,
 * checking the error texts shown and what TokenStore holds afterwards.
 */
package tools.devpulse.byterelay

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import tools.devpulse.byterelay.data.TokenStore

class AuthTest : AppTest() {
    /**
     * Registers through app.auth directly, then logs out, so the launched app starts signed out
     * with an email that is already taken.
     */
    private fun existingAccount(): String {
        val email = newEmail()
        runBlocking { app.auth.signup(email, "secret-pw", "phone"); app.auth.logout() }
        return email
    }

    @Test
    fun signupReachesTabs() {
        launch()
        signUp()
        waitFor("Chat")
        waitFor("Projects")
    }

    @Test
    fun signupWithTakenEmailShowsError() {
        val email = existingAccount()
        launch()
        click("No account? Sign up")
        type("Email", email)
        type("Password", "other-pw")
        click("Sign up")
        // A second signup with the same email fails with 409, and the form must keep the typed
        // email.
        waitFor("HTTP 409 Email already registered")
        waitFor("Create account")
        waitFor(email)
    }

    @Test
    fun wrongPasswordShowsErrorAndStaysThenLoginReachesTabs() {
        val email = existingAccount()
        launch()
        waitFor("Log in")
        type("Email", email)
        type("Password", "wrong-pw")
        click("Log in")
        waitFor("HTTP 401 Invalid email or password")
        waitFor(email)
        type("Password", "secret-pw")
        click("Log in")
        waitFor("Conversations")
    }

    @Test
    fun profileShowsUserAndSignOutReturnsToLogin() {
        launch()
        val email = signUp()
        click("Settings")
        click("Profile")
        waitFor(email)
        waitFor("Tier: free")
        click("Sign out")
        waitFor("No account? Sign up")
        // Sign-out must also clear the stored refresh token, not only return to login.
        assertNull(TokenStore(app).refreshToken())
    }

    @Test
    fun unauthorizedApiCallLogsOut() {
        launch()
        signUp()
        // Replaces the access token with one the server never issued, so the next authenticated
        // call gets 401, which must sign the user out.
        TokenStore(app).saveAccessToken("revoked")
        click("Settings")
        click("Providers & BYOK keys")
        waitFor("No account? Sign up")
    }
}
