/*
 * Shows ByokKeysRoute and makes its back action pop the NavHostController's back stack.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.ByokKeysRoute

class ByokKeysEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // Reused across recompositions while nav is unchanged; the trailing Unit drops
        // popBackStack's Boolean result.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        ByokKeysRoute(onBack = onBack)
    }
}
