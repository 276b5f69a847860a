package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** One stored message of a conversation, as sent in a history event. */
@Serializable
data class HistoryMessage(
    val role: String,
    val content: List<ContentBlock>,
    val timestamp: Long,
)
