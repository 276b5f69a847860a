/*
 * Shows a modal bottom sheet where the user picks one of the PROVIDER_OPTIONS entries and edits a
 * model name, then either creates a new conversation or, for the agent-mode claude entry, resumes
 * a session listed by the daemon. All selection state lives in remembered variables inside
 * NewConversationSheet. Opening the resume picker starts a LaunchedEffect that loads sessions
 * through the application's conversations repository, and SessionPicker only displays that result
 * and reports the chosen id back. Both ways of creating call onCreate first and onDismiss second.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import java.text.SimpleDateFormat
import java.util.Locale

import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.net.DaemonSession

/**
 * The order of entries matters: index 0 is the initial selection, the first three fill the top
 * chip row and the rest fill the second row. Code here reads each entry's key, defaultModel, mode
 * and requiresKey, and requiresKey is true for the last three entries only.
 */
val PROVIDER_OPTIONS = listOf(
    ProviderOption("workers-ai", "Workers AI (free)", "@cf/meta/llama-3.3-70b-instruct-fp8-fast", "chat", false),
    ProviderOption("claude", "Claude (on my VPS)", "claude-sonnet-4-6", "agent", false),
    ProviderOption("openai", "OpenAI (BYOK)", "gpt-4o-mini", "chat", true),
    ProviderOption("gemini", "Gemini (BYOK)", "gemini-2.5-flash", "chat", true),
    ProviderOption("ollama", "Ollama (BYOK URL)", "llama3.2", "chat", true)
)

/**
 * Provider + model picker shown as a modal bottom sheet.
 *
 * For the agent-mode claude provider the sheet also offers an optional
 * picker to resume an existing session listed by the daemon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewConversationSheet(
    onDismiss: () -> Unit,
    onCreate: (providerKey: String, model: String, mode: String, resumeSessionId: String?) -> Unit
) {
    // remember keeps these values across recompositions, and the model text starts as the default
    // of the first entry.
    var selected by remember { mutableStateOf(PROVIDER_OPTIONS[0]) }
    var model by remember { mutableStateOf(PROVIDER_OPTIONS[0].defaultModel) }
    var showResume by remember { mutableStateOf(false) }
    // Sessions are cached for the life of this composition, so a non-empty list is reused when the
    // picker is reopened, while an empty result is fetched again on the next open.
    var sessions by remember { mutableStateOf<List<DaemonSession>>(emptyList()) }
    var sessionsError by remember { mutableStateOf<String?>(null) }
    var sessionsLoading by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height, without a half-open
    // step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val repo = ByteRelayApplication.instance.conversations

    // Keyed on showResume, so the effect runs again on every toggle; the guard loads only when the
    // picker is opening, nothing is cached yet and no load is already running.
    LaunchedEffect(showResume) {
        if (showResume && sessions.isEmpty() && !sessionsLoading) {
            sessionsLoading = true
            // runCatching turns a thrown error into shown text, and a null message falls back to a
            // fixed string; an error is cleared only by a later successful load.
            runCatching { repo.listDaemonSessions() }
                .onSuccess { sessions = it; sessionsError = null }
                .onFailure { sessionsError = it.message ?: "Failed to load sessions" }
            sessionsLoading = false
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("New conversation", style = MaterialTheme.typography.titleMedium)

            Text(
                "Pick a provider",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // With five entries, workers-ai, claude and openai go in this row, and drop(3)
                // puts gemini and ollama in the row below.
                PROVIDER_OPTIONS.take(3).forEach { p ->
                    FilterChip(
                        selected = selected.key == p.key,
                        onClick = {
                            selected = p; model = p.defaultModel; showResume = false
                        },
                        label = { ProviderChipLabel(p) }
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                PROVIDER_OPTIONS.drop(3).forEach { p ->
                    FilterChip(
                        selected = selected.key == p.key,
                        onClick = {
                            selected = p; model = p.defaultModel; showResume = false
                        },
                        label = { ProviderChipLabel(p) }
                    )
                }
            }

            // Resume-session picker — only for the agent-mode claude provider.
            if (selected.key == "claude" && selected.mode == "agent") {
                // Switches between the session list and the new-conversation form; the effect
                // above loads the sessions when this opens the list.
                TextButton(onClick = { showResume = !showResume }) {
                    SessionToggleLabel(showResume)
                }
                if (showResume) {
                    SessionPicker(
                        sessions = sessions,
                        loading = sessionsLoading,
                        error = sessionsError,
                        onPick = { sid ->
                            onCreate(selected.key, model.trim(), selected.mode, sid)
                            onDismiss()
                        }
                    )
                }
            }

            // While the resume picker is open, the model field and Create button are hidden, so
            // picking a session is the only way to create.
            if (!showResume) {
                OutlinedTextField(
                    value = model,
                    onValueChange = { model = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { ModelLabel() },
                    singleLine = true
                )

                Text(
                    when {
                        // Agent mode is checked first, so claude gets the agent text whatever its
                        // key flag is; otherwise requiresKey chooses the BYOK text over the
                        // Workers AI text.
                        selected.mode == "agent" ->
                            "Agent mode: routes to the byterelay-daemon running on your machine."
                        selected.requiresKey ->
                            "Chat mode. Requires a BYOK key in Settings → Providers."
                        else -> "Chat mode. Uses Cloudflare Workers AI — no key needed."
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                // Creates with no session id, and onDismiss runs only after onCreate has returned.
                Button(
                    onClick = {
                        onCreate(selected.key, model.trim(), selected.mode, null)
                        onDismiss()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = model.isNotBlank()
                ) {
                    CreateButtonLabel()
                }
            }
        }
    }
}

/**
 * The checks run in order loading, error, empty, list, so a shown error or spinner hides any list
 * that was loaded before.
 */
@Composable
fun SessionPicker(
    sessions: List<DaemonSession>,
    loading: Boolean,
    error: String?,
    onPick: (String) -> Unit
) {
    // The formatter is remembered so it is built once per composition, and Locale.US keeps month
    // abbreviations in English whatever the device locale is; it is handed to each session label.
    val fmt = remember { SimpleDateFormat("MMM d, HH:mm", Locale.US) }
    // The 360dp height cap keeps a long session list scrolling inside the sheet instead of pushing
    // everything else off screen.
    Column(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
        when {
            loading -> Text("Loading sessions…", style = MaterialTheme.typography.bodySmall)
            error != null -> Text(
                error, color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
            sessions.isEmpty() -> Text(
                "No existing sessions found on the daemon.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            else -> LazyColumn {
                // session_id is used as the item key, so rows keep their identity across updates,
                // and two sessions with the same id would make LazyColumn throw.
                items(sessions, key = { it.session_id }) { s ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                    ) {
                        TextButton(onClick = { onPick(s.session_id) }) {
                            SessionButtonLabel(s, fmt)
                        }
                        // The preview is shown only when it is non-null and not blank; newlines
                        // become spaces so the single ellipsized line shows the start of the text.
                        s.preview?.takeIf { it.isNotBlank() }?.let {
                            Text(
                                it.replace('\n', ' '),
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        }
    }
}
