/*
 * Shows SettingsScreen and navigates to whatever route string the chosen SettingsDestination
 * carries, using the shared NavHostController.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.SettingsDestination
import tools.devpulse.byterelay.ui.screens.SettingsScreen

class SettingsEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // A new controller gives a new callback; otherwise recompositions reuse this one.
        val onNavigate =
            remember(nav) {
                { dest: SettingsDestination ->
                    nav.navigate(dest.route)
                }
            }
        SettingsScreen(onOpen = onNavigate)
    }
}
