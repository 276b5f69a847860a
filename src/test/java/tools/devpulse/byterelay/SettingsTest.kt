/*
 * Walks the settings screens: navigation from each row, saving and deleting BYOK keys, pairing and
 * revoking daemons, the subscription tier and usage, and the Projects and Files tabs.
 */
package tools.devpulse.byterelay

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class SettingsTest : AppTest() {
    @Test
    fun everySettingsRowOpensItsScreenAndBackReturns() {
        launch()
        signUp()
        click("Settings")
        listOf(
            "Profile", "Subscription", "Providers & BYOK keys", "Agent daemons",
            "Shared memory", "Notifications", "Security & biometrics",
        ).forEach { title ->
            click(title)
            // The title text also appears on the settings row, so waiting for Account to vanish
            // first shows that the row's own screen opened.
            waitGone("Account")
            waitFor(title)
            clickIcon("Back")
            waitFor("Account")
        }
    }

    @Test
    fun byokKeysSaveListAndDeleteAndFailedSaveShows() {
        launch()
        signUp()
        click("Settings")
        click("Providers & BYOK keys")
        type("API key", "sk-test-1234")
        click("Save")
        waitFor("Saved")
        // A saved key shows only its last four characters after the dots.
        waitFor("••••1234")
        click("Gemini")
        type("API key", "gm-key-9876")
        click("Save")
        waitFor("••••9876")
        // Both saved keys must show their verified time before one is deleted.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Verified", substring = true).fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("Delete")[0].performClick()
        waitGone("••••1234")
        waitFor("••••9876")
        // The server rejects a key that is only whitespace as blank, and the screen must report
        // the failed save.
        type("API key", "  ")
        click("Save")
        waitFor("Save failed")
    }

    @Test
    fun daemonsPairListWithConnectedStatusAndRevoke() {
        launch()
        signUp()
        click("Settings")
        click("Agent daemons")
        waitFor("No daemon connected")
        listOf("laptop", "build-box").forEach { host ->
            click("Pair a daemon")
            // Waits for a token not yet claimed, so the previous token is never claimed twice; a
            // second claim would get 404 and fail the check in claim.
            rule.waitUntil(10_000) { shownToken().let { it != null && it !in paired } }
            shownToken()!!.also { paired += it; claim(it, host) }
        }
        // The cloud URL is the base URL with http changed to ws, plus the daemon socket path.
        waitFor("Cloud URL: ${cloud.baseUrl.replace("http", "ws")}v1/daemon/ws")
        // Leaving and reopening the screen reloads the daemon list and its status after the
        // claims.
        clickIcon("Back")
        click("Agent daemons")
        waitFor("Daemon connected")
        waitFor("laptop")
        waitFor("build-box")
        rule.onAllNodesWithText("Revoke")[0].performClick()
        waitGone("laptop")
        waitFor("build-box")
    }

    @Test
    fun subscriptionShowsFreeInactiveAndUsageCountedFromChat() {
        launch()
        signUp()
        createConversation()
        send("hello world")
        waitFor("You said: hello world")
        clickIcon("Back")
        click("Settings")
        click("Subscription")
        waitFor("Tier: free")
        waitFor("No active subscription")
        // Usage counts words: "hello world" gives 2 input tokens and "You said: hello world" gives
        // 4 output tokens, so the cost is (2 + 3·4 + 999) / 1000 = 1 cent.
        waitFor("2 input tokens · 4 output tokens")
    }

    @Test
    fun projectsAndFilesTabsShowTheirRows() {
        launch()
        signUp()
        click("Projects")
        waitFor("EVScope")
        click("Files")
        waitFor("scope-review.md")
    }

    private val paired = mutableListOf<String>()

    /**
     * The token is random, so it is read from the node's text semantics instead of being matched
     * by a fixed string.
     */
    private fun shownToken() = rule.onAllNodesWithText("Pairing token:", substring = true).fetchSemanticsNodes()
        .firstOrNull()?.config?.get(SemanticsProperties.Text)?.joinToString("")?.removePrefix("Pairing token: ")
}
