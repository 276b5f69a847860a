/*
 * Renders a scrolling settings list in three headed sections, Account, AI and App, with dividers
 * between them. Each row is a SettingsRow, which wraps a Material 3 ListItem with a leading icon
 * and a trailing chevron and passes taps to its onClick. SettingsScreen does no navigation itself:
 * each row's click calls onOpen with one SettingsDestination value, and the caller does the
 * routing. Subtitles are fixed text in this code, not read from any state.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.DeveloperBoard
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.VpnKey
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onOpen: (SettingsDestination) -> Unit) {
    // Scaffold hands the content lambda padding that reserves room for the top bar. That padding
    // is applied before verticalScroll, so the scroll viewport is inset and the first header never
    // sits under the bar.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Settings") })
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState()),
        ) {
            SectionHeader("Account")
            // Each onClick is a small lambda around onOpen. Adding a row takes a new destination
            // value and one more call like this.
            SettingsRow(
                icon = Icons.Outlined.AccountCircle,
                title = "Profile",
                subtitle = "jordan.lee@mail.example",
                onClick = { onOpen(SettingsDestination.Profile) },
            )
            SettingsRow(
                icon = Icons.Outlined.CreditCard,
                title = "Subscription",
                subtitle = "Pro · $9.99/mo",
                onClick = { onOpen(SettingsDestination.Subscription) },
            )
            // Dividers only separate sections, so none follows the last App section.
            HorizontalDivider()

            SectionHeader("AI")
            SettingsRow(
                icon = Icons.Outlined.VpnKey,
                title = "Providers & BYOK keys",
                subtitle = "3 keys saved",
                onClick = { onOpen(SettingsDestination.ByokKeys) },
            )
            SettingsRow(
                icon = Icons.Outlined.DeveloperBoard,
                title = "Agent daemons",
                subtitle = "1 machine paired",
                onClick = { onOpen(SettingsDestination.Daemons) },
            )
            SettingsRow(
                icon = Icons.Outlined.Memory,
                title = "Shared memory",
                subtitle = "12 facts stored",
                onClick = { onOpen(SettingsDestination.Memory) },
            )
            HorizontalDivider()

            SectionHeader("App")
            SettingsRow(
                icon = Icons.Outlined.Notifications,
                title = "Notifications",
                subtitle = "All enabled",
                onClick = { onOpen(SettingsDestination.Notifications) },
            )
            SettingsRow(
                icon = Icons.Outlined.Lock,
                title = "Security & biometrics",
                subtitle = "Unlock on open",
                onClick = { onOpen(SettingsDestination.Security) },
            )
        }
    }
}

@Composable
fun SectionHeader(label: String) {
    // The primary colour and labelLarge style make headers stand apart from rows. The 16.dp
    // horizontal inset roughly matches the 8.dp outer padding plus ListItem's own inner padding.
    Text(
        text = label,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

@Composable
fun SettingsRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    // With contentDescription set to null on both icons, accessibility services read only the
    // title and subtitle. Padding comes before clickable, so the 8.dp side margins lie outside the
    // tap area and its ripple.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Icon(Icons.Outlined.ChevronRight, contentDescription = null) },
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .clickable { onClick() },
    )
}
