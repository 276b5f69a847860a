package tools.devpulse.byterelay.ui.screens

/**
 * Conversation category: general chat, email-wrapped or scheduled.
 */
enum class ConversationType { Chat, Email, Scheduled }
