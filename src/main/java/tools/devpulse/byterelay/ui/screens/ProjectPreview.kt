package tools.devpulse.byterelay.ui.screens

/** Compact project summary fields. */
data class ProjectPreview(
    val code: String,
    val name: String,
    val openTodos: Int,
    val totalTodos: Int,
    val openFeedback: Int,
)
