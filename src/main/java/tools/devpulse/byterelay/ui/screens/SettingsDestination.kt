/*
 * Each entry maps a settings sub-screen to its navigation route string, read through route; every
 * route shares the settings/ prefix.
 */
package tools.devpulse.byterelay.ui.screens

/** Routes of the settings sub-screens. */
enum class SettingsDestination(val route: String) {
    Profile("settings/profile"),
    Subscription("settings/subscription"),
    ByokKeys("settings/byok"),
    Daemons("settings/daemons"),
    Memory("settings/memory"),
    Notifications("settings/notifications"),
    Security("settings/security"),
}
