package tools.devpulse.byterelay.ui.viewmodel

import tools.devpulse.byterelay.ui.components.ChatMessage

/** State of the conversation detail screen. */
data class DetailState(
    val messages: List<ChatMessage> = emptyList(),
    val status: StreamStatus = StreamStatus.Idle,
    val errorBanner: String? = null,
    val pendingApproval: PendingApproval? = null,
)
