package tools.devpulse.byterelay.ui.screens

/** Roster row data for the Daemons screen. */
data class DaemonPreview(
    val id: String,
    val name: String,
    val platform: String, // "darwin/arm64"
    val version: String,
    val lastSeen: String, // "6h" / "2d"
)
