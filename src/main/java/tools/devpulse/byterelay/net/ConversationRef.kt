/*
 * Serializable record for one conversation; decoding requires id and provider, while the other
 * fields may be absent.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class ConversationRef(
    val id: String,
    val title: String? = null,
    val provider: String,
    val model: String? = null,
    val mode: String = "chat",
    val last_msg_at: Long? = null,
)
