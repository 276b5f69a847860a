/*
 * Shows ConversationListRoute and turns a chosen conversation id into navigation to the route
 * conversations/<id> on the shared controller.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.ConversationListRoute

/**
 * Conversation list destination entry.
 */
class ConversationListEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // Remembered per nav, so the list receives the same callback instance across
        // recompositions.
        val onConversation = remember(nav) {
            { conversationId: String ->
                nav.navigate("conversations/$conversationId")
            }
        }
        ConversationListRoute(onOpen = onConversation)
    }
}
