/*
 * Three exclusive states of the list: loading, a loaded list of ConversationRef, or an error
 * message.
 */
package tools.devpulse.byterelay.ui.viewmodel

import tools.devpulse.byterelay.net.ConversationRef

/** State of the conversation list. */
sealed class ListState {
    data object Loading : ListState()
    data class Loaded(val items: List<ConversationRef>) : ListState()
    data class Error(val message: String) : ListState()
}
