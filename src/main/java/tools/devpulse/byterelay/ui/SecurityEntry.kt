/*
 * Shows SecurityScreen and pops the navigation back stack when it asks to go back.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.SecurityScreen

class SecurityEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // Keying remember on nav keeps one callback instance across recompositions.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        SecurityScreen(onBack = onBack)
    }
}
