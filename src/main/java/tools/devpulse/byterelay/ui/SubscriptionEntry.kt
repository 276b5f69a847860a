/*
 * Shows SubscriptionScreen and wires its back action to pop the NavHostController's back stack.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tools.devpulse.byterelay.ui.screens.SubscriptionScreen

class SubscriptionEntry(private val nav: NavHostController) {
    @Composable
    fun invoke() {
        // The trailing Unit discards popBackStack's Boolean so the callback returns Unit.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        SubscriptionScreen(onBack = onBack)
    }
}
