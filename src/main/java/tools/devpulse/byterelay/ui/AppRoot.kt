/*
 * Picks the top-level screen: first a splash, then by auth state a centred Loading label, the
 * login form, or the tabbed app. The tabbed part owns one NavController whose graph maps each tab
 * and settings sub-destination to its screen. The bottom bar and the routes share Tab and
 * SettingsDestination values, so a route string lives in one place. The login form's saved state
 * is kept across the Loading label and dropped once the user is authenticated.
 */
package tools.devpulse.byterelay.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.data.AuthState
import tools.devpulse.byterelay.ui.screens.FilesScreen
import tools.devpulse.byterelay.ui.screens.LoginScreen
import tools.devpulse.byterelay.ui.screens.ProjectsScreen
import tools.devpulse.byterelay.ui.screens.SettingsDestination
import tools.devpulse.byterelay.ui.screens.SubScreen
import tools.devpulse.byterelay.ui.screens.SplashScreen

/** The splash, then by auth state: the Loading label, the login screen, or the tabs. */
@Composable
fun AppRoot() {
    // rememberSaveable keeps the flag through rotation and process recreation, so the splash plays
    // only once.
    var splashDone by rememberSaveable { mutableStateOf(false) }
    if (!splashDone) {
        SplashScreen(onFinished = { splashDone = true })
        // Returning early means the auth state is not collected at all until the splash calls
        // onFinished.
        return
    }
    // collectAsStateWithLifecycle collects only while the activity is at least started, and
    // recomposes this function on each new state.
    val state by ByteRelayApplication.instance.auth.state.collectAsStateWithLifecycle()
    // Keeps the login form's mode and fields while the Loading label stands in for it.
    val saved = rememberSaveableStateHolder()
    // Copying into s lets the branches smart-cast the state. Once the user is authenticated, the
    // saved "login" entry is removed, so the form starts in login mode with empty fields after a
    // later logout.
    when (val s = state) {
        is AuthState.Loading -> Surface(Modifier.fillMaxSize()) {
            Box(contentAlignment = Alignment.Center) { Text(s.label) }
        }
        is AuthState.Authenticated -> { saved.removeState("login"); Tabs() }
        else -> saved.SaveableStateProvider("login") { LoginScreen(s) }
    }
}

/**
 * The bar shows these four in this order, while the NavHost starts on Conversations, the second
 * item.
 */
private val TABS = listOf(Tab.Projects, Tab.Conversations, Tab.Files, Tab.Settings)

@Composable
private fun Tabs() {
    val nav = rememberNavController()
    val current by nav.currentBackStackEntryAsState()
    // popBackStack returns a Boolean; ending with Unit makes the lambda fit the () -> Unit onBack
    // parameter of SubScreen.
    val back = { nav.popBackStack(); Unit }
    Scaffold(
        bottomBar = {
            NavigationBar {
                // selected compares the exact route, so on a destination whose route matches no
                // tab, such as a conversation's detail, no item is highlighted.
                TABS.forEach { tab ->
                    NavigationBarItem(
                        selected = current?.destination?.route == tab.route,
                        onClick = {
                            nav.navigate(tab.route) {
                                // Popping back to the start destination before each tab switch
                                // keeps the back stack to at most the start plus one tab, instead
                                // of growing with every tap.
                                popUpTo(nav.graph.findStartDestination().id)
                                // launchSingleTop stops a second tap on the current tab from
                                // stacking another copy of it.
                                launchSingleTop = true
                            }
                        },
                        icon = {},
                        label = { Text(tab.label) },
                    )
                }
            }
        },
    ) { inner ->
        NavHost(nav, startDestination = Tab.Conversations.route, modifier = Modifier.padding(inner)) {
            composable(Tab.Projects.route) { ProjectsScreen() }
            composable(Tab.Conversations.route) { ConversationListEntry(nav).invoke() }
            // The route has an {id} argument; the back stack entry is passed on, so the argument
            // can be read from it.
            composable("conversations/{id}") { ConversationDetailEntry(nav).invoke(it) }
            composable(Tab.Files.route) { FilesScreen() }
            composable(Tab.Settings.route) { SettingsEntry(nav).invoke() }
            composable(SettingsDestination.Profile.route) { ProfileEntry(nav).invoke() }
            composable(SettingsDestination.Subscription.route) { SubscriptionEntry(nav).invoke() }
            composable(SettingsDestination.ByokKeys.route) { ByokKeysEntry(nav).invoke() }
            composable(SettingsDestination.Daemons.route) { DaemonsEntry(nav).invoke() }
            // Memory and Notifications show only a titled SubScreen with no content.
            composable(SettingsDestination.Memory.route) { SubScreen("Shared memory", back) }
            composable(SettingsDestination.Notifications.route) { SubScreen("Notifications", back) }
            composable(SettingsDestination.Security.route) { SecurityEntry(nav).invoke() }
        }
    }
}
