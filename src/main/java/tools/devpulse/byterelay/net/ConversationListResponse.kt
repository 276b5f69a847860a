/*
 * Serializable wrapper whose single field carries a list of conversation references.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class ConversationListResponse(
    val conversations: List<ConversationRef>,
)
