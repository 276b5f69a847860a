package tools.devpulse.byterelay.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.text.SimpleDateFormat
import java.util.Date
import tools.devpulse.byterelay.net.DaemonSession

// Labels of NewConversationSheet's chips, fields and buttons.

@Composable
fun ProviderChipLabel(p: ProviderOption) {
    Text(p.label)
}

@Composable
fun SessionToggleLabel(showResume: Boolean) {
    Text(if (showResume) "Start a new session" else "Resume a daemon session")
}

@Composable
fun ModelLabel() {
    Text("Model")
}

@Composable
fun CreateButtonLabel() {
    Text("Create")
}

/** The session's short id and, when known, its last change. */
@Composable
fun SessionButtonLabel(s: DaemonSession, fmt: SimpleDateFormat) {
    Text(s.session_id.take(8) + (s.last_modified?.let { " · " + fmt.format(Date(it)) } ?: ""))
}
