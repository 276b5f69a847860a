package tools.devpulse.byterelay

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test

class ChatTest : AppTest() {
    @Test
    fun sendsShowAtOnceRepliesStreamIntoOneBubbleAndHistoryShowsOnReopen() {
        launch()
        signUp()
        createConversation()
        send("hello there")
        waitFor("hello there")
        waitFor("You said: hello there")
        send("second question")
        waitFor("second question")
        waitFor("You said: second question")
        clickIcon("Back")
        click("Workers AI")
        waitFor("You said: hello there")
        waitFor("You said: second question")
        assertEquals(1, rule.onAllNodesWithText("hello there").fetchSemanticsNodes().size)
    }

    @Test
    fun agentAsksApprovalApproveRepliesDenyReturnsToIdle() {
        launch()
        signUp()
        createConversation("Claude (on my VPS)")
        send("ls -la")
        waitFor("Approve run_command?")
        waitFor("Run: ls -la")
        click("Approve")
        waitFor("You said: ls -la")
        send("rm -rf tmp")
        click("Deny")
        waitGone("Approve run_command?")
        waitGone("Waiting for your approval")
    }

    @Test
    fun stopInterruptsTheStreamingTurn() {
        launch()
        signUp()
        createConversation()
        val long = (1..40).joinToString(" ") { "word$it" }
        send(long)
        waitFor("You said:", substring = true)
        click("Stop")
        waitGone("Stop")
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("You said: $long").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun missingByokKeyShowsStreamErrorAndBlankSendDoesNothing() {
        launch()
        signUp()
        createConversation("OpenAI (BYOK)")
        send("   ")
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("HTTP", substring = true).fetchSemanticsNodes().isEmpty())
        send("hi")
        waitFor("No openai API key saved: add one in Settings")
        waitFor("Something went wrong")
    }
}
