package tools.devpulse.byterelay.ui.viewmodel

/** State of the conversation detail screen. */
data class DetailState(
    val messages: List<ChatMessage> = emptyList(),
    val streaming: StreamStatus = StreamStatus.Idle,
    val errorMessage: String? = null,
    val pendingApproval: PendingApproval? = null,
)
