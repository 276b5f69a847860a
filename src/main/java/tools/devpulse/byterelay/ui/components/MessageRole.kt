package tools.devpulse.byterelay.ui.components

/** Who wrote a chat message. */
enum class MessageRole { User, Assistant }
