package tools.devpulse.byterelay.ui.screens

/**
 * What a single row in the conversation list needs to render. The screen takes
 * a list of these rather than persistence/view-model types so the composables
 * stay framework-free and previewable.
 */
data class ConversationPreview(
    val id: String,
    val title: String,
    val type: ConversationType,
    /** "Claude · Agent" style label shown inside the row. */
    val providerLabel: String,
    /** One-line tail of the most recent message (or an idle hint). */
    val subline: String,
    /** Already-formatted relative time, e.g. "4m". */
    val relativeTime: String,
    /** True when an assistant reply landed but hasn't been looked at yet. */
    val unread: Boolean,
)
