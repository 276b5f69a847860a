/*
 * Lists paired daemons, each with its name, platform, version, last-seen text and a Revoke button,
 * under a line saying whether one is connected. Below them, Pair a daemon asks the caller for
 * pairing, and the token and cloud URL appear once a token comes back. The screen itself holds no
 * state: all of it arrives as parameters.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Paired daemons with Revoke, whether one is connected, and Pair with its token and cloud URL. */
@Composable
fun DaemonsScreen(
    daemons: List<DaemonPreview>,
    connected: Boolean,
    pairingToken: String?,
    cloudUrl: String,
    onPair: () -> Unit,
    onRevoke: (String) -> Unit,
    onBack: () -> Unit,
) {
    SubScreen("Agent daemons", onBack) {
        Text(
            if (connected) "Daemon connected" else "No daemon connected",
            color = if (connected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Revoke passes the daemon's id; the caller decides when the row disappears.
        daemons.forEach { d ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(d.name, style = MaterialTheme.typography.titleSmall)
                    Text("${d.platform} · ${d.version}")
                    Text(
                        "Last seen ${d.lastSeen}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                TextButton(onClick = { onRevoke(d.id) }) { Text("Revoke") }
            }
        }
        Button(onClick = onPair, modifier = Modifier.fillMaxWidth()) { Text("Pair a daemon") }
        // The cloud URL is shown only together with a token, even though it is always passed in.
        pairingToken?.let {
            Text("Pairing token: $it", style = MaterialTheme.typography.bodyLarge)
            Text("Cloud URL: $cloudUrl")
        }
    }
}
