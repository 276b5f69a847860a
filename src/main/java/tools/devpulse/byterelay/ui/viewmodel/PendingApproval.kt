package tools.devpulse.byterelay.ui.viewmodel

/** A tool call awaiting the user's approval. */
data class PendingApproval(
    val toolCallId: String,
    val toolName: String,
    val summary: String,
)
