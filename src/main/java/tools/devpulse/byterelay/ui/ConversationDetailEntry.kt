/*
 * Reads the conversation id from the back stack entry's arguments and shows
 * ConversationDetailRoute for it, with back popping the navigation stack.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.ConversationDetailRoute

/** Conversation detail destination entry. */
class ConversationDetailEntry(private val nav: NavHostController) {
    @Composable
    fun invoke(entry: NavBackStackEntry) {
        // A missing arguments bundle or a missing id key gives an empty id rather than null.
        val id = entry.arguments?.getString("id").orEmpty()
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        ConversationDetailRoute(conversationId = id, onBack = onBack)
    }
}
