/*
 * Renders one tappable entry of a session list: a headline from the session's preview, a footer
 * with a short id and last-modified time, then a divider. Tapping anywhere in the column hands the
 * whole session to the caller's callback.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import tools.devpulse.byterelay.net.DaemonSession

@Composable
internal fun SessionPickerItem(s: DaemonSession, onPick: (DaemonSession) -> Unit, fmt: SimpleDateFormat) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onPick(s) }
            .padding(vertical = 10.dp),
    ) {
        // A null or whitespace-only preview falls back to the full session_id, and long previews
        // are cut to two lines.
        Text(
            text = s.preview?.takeIf { it.isNotBlank() } ?: s.session_id,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // take(8) shows the first eight characters, or the whole id if it is shorter.
            Text(
                s.session_id.take(8),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // A null last_modified gives an empty string, so the right side of the footer stays
            // blank.
            val ts = s.last_modified?.let { fmt.format(Date(it)) } ?: ""
            Text(
                ts, style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
    // The divider sits outside the clickable column, so tapping it does not pick the session.
    HorizontalDivider()
}
