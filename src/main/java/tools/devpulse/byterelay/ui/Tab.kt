/*
 * Defines the fixed set of app tabs, each pairing a route string with its display label.
 */
package tools.devpulse.byterelay.ui

sealed class Tab(val route: String, val label: String) {
    data object Projects : Tab("projects", "Projects")
    data object Conversations : Tab("conversations", "Chat")
    data object Files : Tab("files", "Files")
    data object Settings : Tab("settings", "Settings")
}
