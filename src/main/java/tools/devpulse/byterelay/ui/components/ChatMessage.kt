package tools.devpulse.byterelay.ui.components

/** One bubble of the chat, with its time already formatted. */
data class ChatMessage(
    val id: String,
    val role: MessageRole,
    val text: String,
    val timestampLabel: String,
)
