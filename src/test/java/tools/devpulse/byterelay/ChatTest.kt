/*
 * Runs the chat screen end to end: streamed replies, the approval flow of agent conversations,
 * socket reconnects, stopping a turn, and the error for a missing BYOK key.
 */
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
        // The server streams back "You said: " plus the message, word by word.
        waitFor("You said: hello there")
        send("second question")
        waitFor("second question")
        waitFor("You said: second question")
        clickIcon("Back")
        click("Workers AI")
        waitFor("You said: hello there")
        waitFor("You said: second question")
        // After reopening, the history must show the user message exactly once.
        assertEquals(1, rule.onAllNodesWithText("hello there").fetchSemanticsNodes().size)
    }

    @Test
    fun agentAsksApprovalAFailedApproveAsksAgainApproveRepliesDenyReturnsToIdle() {
        launch()
        signUp()
        createConversation("Claude (on my VPS)")
        send("ls -la")
        waitFor("Approve run_command?")
        waitFor("Run: ls -la")
        // Only the next authenticated request fails, which is the approve call, so the approval
        // stays pending and the second Approve goes through.
        cloud.failNext(503)
        click("Approve")
        waitFor("HTTP 503 Service unavailable")
        click("Approve")
        waitFor("You said: ls -la")
        send("rm -rf tmp")
        click("Deny")
        waitGone("Approve run_command?")
        waitGone("Waiting for your approval")
    }

    @Test
    fun aSocketTheServerClosesReconnects() {
        launch()
        val email = signUp()
        createConversation()
        // Waits for the chat socket to open before the server closes it, then for a new one, which
        // shows the app reconnected.
        rule.waitUntil(10_000) { cloud.openSockets(email) == 1 }
        cloud.closeSockets(email)
        rule.waitUntil(10_000) { cloud.openSockets(email) == 1 }
        send("after close")
        waitFor("You said: after close")
    }

    @Test
    fun stopInterruptsTheStreamingTurn() {
        launch()
        signUp()
        createConversation()
        // 42 streamed words ("You said:" adds two) at 150 ms each take about 6.3 s, which leaves
        // time to press Stop mid-reply.
        val long = (1..40).joinToString(" ") { "word$it" }
        send(long)
        waitFor("You said:", substring = true)
        click("Stop")
        waitGone("Stop")
        rule.waitForIdle()
        // The partial reply may stay, but the full echo must never appear.
        assertTrue(rule.onAllNodesWithText("You said: $long").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun missingByokKeyShowsStreamErrorAndBlankSendDoesNothing() {
        launch()
        signUp()
        createConversation("OpenAI (BYOK)")
        // A whitespace-only message must send nothing, so no HTTP error may show.
        send("   ")
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("HTTP", substring = true).fetchSemanticsNodes().isEmpty())
        send("hi")
        waitFor("No openai API key saved: add one in Settings")
        waitFor("Something went wrong")
    }
}
