/*
 * Shows ProfileScreen with a back callback that pops one entry off the navigation back stack.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.ProfileScreen

class ProfileEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // Recreated only when nav changes.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        ProfileScreen(onBack = onBack)
    }
}
