package tools.devpulse.byterelay.ui.components

/**
 * Rough representation of what the AI is doing *right now*, surfaced to
 * the UI so the user can see progress and interrupt if needed.
 */
enum class AiStatus {
    /** No active generation. */
    Idle,
    /** Streaming tokens from the model. */
    Streaming,
    /** A tool call is executing. */
    WaitingTool,
    /** Waiting for user approval. */
    WaitingApproval,
    /** Last turn ended with an error. */
    Error,
}
