package tools.devpulse.byterelay.ui.screens

/** One selectable provider with its default model and mode. */
data class ProviderOption(
    val key: String,
    val label: String,
    val defaultModel: String,
    val mode: String,
    val requiresKey: Boolean,
)
