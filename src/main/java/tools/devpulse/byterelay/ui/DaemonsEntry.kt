/*
 * Shows DaemonsRoute, whose back action pops the NavHostController's back stack.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.DaemonsRoute

class DaemonsEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // The trailing Unit makes the lambda return Unit instead of popBackStack's Boolean.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        DaemonsRoute(onBack = onBack)
    }
}
