/*
 * Serializable body for creating a conversation, where mode defaults to chat.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable data class CreateConversationRequest(
  val provider: String,
  val model: String,
  val mode: String = "chat",
  val title: String? = null,
  val resume_session_id: String? = null,
)
