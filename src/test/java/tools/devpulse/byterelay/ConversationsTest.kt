/*
 * Covers creating conversations, the provider labels and filter chips in the list, the Create
 * button's check on the model, and resuming a daemon session from the agent picker.
 */
package tools.devpulse.byterelay

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performTextClearance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class ConversationsTest : AppTest() {
    @Test
    fun createdConversationsListWithProviderLabelsAndFilterChipsFilter() {
        launch()
        signUp()
        createConversation()
        clickIcon("Back")
        createConversation("OpenAI (BYOK)")
        clickIcon("Back")
        waitFor("Workers AI · @cf/meta/llama-3.3-70b-instruct-fp8-fast")
        waitFor("OpenAI · gpt-4o-mini")
        // The Email chip hides both AI conversations, and the AI chip brings them back.
        click("Email")
        waitGone("OpenAI · gpt-4o-mini")
        waitGone("Workers AI")
        click("AI")
        waitFor("OpenAI · gpt-4o-mini")
        waitFor("Workers AI")
    }

    @Test
    fun createIsDisabledForBlankModel() {
        launch()
        signUp()
        clickIcon("New conversation")
        waitFor("Model").performTextClearance()
        waitFor("Create").assertIsNotEnabled()
    }

    @Test
    fun agentResumePickerListsDaemonSessionsAndResumesPickedOne() {
        launch()
        signUp()
        // Sets up through the API instead of the UI: claims a daemon so that session listing
        // works, then creates an agent conversation whose first message becomes the session
        // preview.
        val session = runBlocking {
            val api = app.network.buildByteRelayApi()
            claim(api.pairDaemon().pairing_token, "build-box")
            app.conversations.create("claude", "claude-sonnet-4-6", "agent").id
                .also { app.conversations.send(it, "fix the flaky build") }
        }
        clickIcon("New conversation")
        click("Claude (on my VPS)")
        click("Resume a daemon session")
        waitFor("fix the flaky build")
        click(session, substring = true)
        waitFor("Message")
        // Reads the list back from the server, since no screen shows the resume_session_id the new
        // conversation must carry.
        assertTrue(get("v1/conversations").contains("\"resume_session_id\":\"$session\""))
    }

    @Test
    fun failedSessionListingShowsItsMessage() {
        launch()
        signUp()
        clickIcon("New conversation")
        click("Claude (on my VPS)")
        click("Resume a daemon session")
        // With no daemon claimed, the session listing fails with 503 and its message is shown.
        waitFor("HTTP 503 No daemon connected")
    }
}
