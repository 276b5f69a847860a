package tools.devpulse.byterelay.ui.viewmodel

/** Streaming state of the current assistant turn. */
enum class StreamStatus { Idle, Streaming, WaitingTool, WaitingApproval, Error }
