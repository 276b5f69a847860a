package tools.devpulse.byterelay

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StandInCloud
import tools.devpulse.byterelay.data.TokenStore

/** Starts MainActivity on the stand-in cloud; helpers act as a person would on its screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Starts the app as the launcher does. */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text, substring)[0]
    }

    fun waitGone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    fun click(text: String, substring: Boolean = false) = waitFor(text, substring).performClick()

    fun clickIcon(description: String) = rule.onAllNodesWithContentDescription(description)[0].performClick()

    val app: ByteRelayApplication get() = ApplicationProvider.getApplicationContext()

    fun type(field: String, text: String) = rule.onNodeWithText(field).performTextReplacement(text)

    /** Signs up a new account on the login screen and waits for the tabs. */
    fun signUp(email: String = newEmail(), password: String = "secret-pw"): String {
        click("No account? Sign up")
        type("Email", email)
        type("Password", password)
        click("Sign up")
        waitFor("Conversations")
        return email
    }

    /** Opens the new-conversation sheet, picks [provider] and creates; waits for the chat. */
    fun createConversation(provider: String? = null) {
        clickIcon("New conversation")
        provider?.let { click(it) }
        click("Create")
        waitFor("Message")
    }

    /** Types [text] into the chat field and sends it. */
    fun send(text: String) {
        type("Message", text)
        clickIcon("Send")
    }

    /** GETs [path] on the stand-in as the signed-in user, for what the app's screens don't show. */
    fun get(path: String): String {
        val request = Request.Builder().url(cloud.baseUrl + path)
            .header("Authorization", "Bearer ${TokenStore(app).accessToken()}").build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    companion object {
        private var count = 0
        lateinit var cloud: StandInCloud

        fun newEmail() = "user${++count}-${System.nanoTime()}@mail.example"

        /** The daemon's part: claims a pairing token on the stand-in. */
        fun claim(token: String, hostname: String) {
            val body = """{"pairing_token":"$token","hostname":"$hostname","platform":"linux/amd64","version":"1.2.0"}"""
            val request = Request.Builder().url(cloud.baseUrl + "v1/daemon/claim")
                .post(body.toRequestBody("application/json".toMediaType())).build()
            OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
        }

        @JvmStatic
        @BeforeClass
        fun startCloud() {
            cloud = StandInCloud().start()
            System.setProperty("byterelay.baseUrl", cloud.baseUrl)
        }
    }
}
