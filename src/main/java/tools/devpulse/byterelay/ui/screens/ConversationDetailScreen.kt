/*
 * Renders one conversation as a scrolling list of bubbles, with everything the user acts on in the
 * bottom bar: the AI status with Stop, a pending tool-call approval, the last error and the
 * message box. All data comes in as parameters, and every action goes out through a callback; only
 * the draft text and the scroll position are held here. The list jumps to the newest message
 * whenever the message count changes.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import tools.devpulse.byterelay.ui.components.AiStatus
import tools.devpulse.byterelay.ui.components.AiStatusBar
import tools.devpulse.byterelay.ui.components.ChatMessage
import tools.devpulse.byterelay.ui.components.MessageRole
import tools.devpulse.byterelay.ui.viewmodel.PendingApproval
import tools.devpulse.byterelay.ui.viewmodel.StreamStatus

/**
 * The chat: messages, the AI status bar (Stop interrupts), a pending approval's Approve/Deny, the
 * last error, and a text field with Send.
 */
@Composable
fun ConversationDetailScreen(
    conversationId: String,
    messages: List<ChatMessage>,
    streaming: StreamStatus,
    pendingApproval: PendingApproval?,
    error: String?,
    onSend: (String) -> Unit,
    onInterrupt: () -> Unit,
    onApprove: (String) -> Unit,
    onDeny: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Keyed on conversationId, so opening another conversation starts with an empty draft.
    var draft by remember(conversationId) { mutableStateOf("") }
    val listState = rememberLazyListState()
    // Runs again only when the count changes, so text growing inside an existing message does not
    // scroll. The empty check matters because lastIndex is -1 for an empty list.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.scrollToItem(messages.lastIndex) }
    Scaffold(
        topBar = { BackTopBar("Conversation", onBack) },
        bottomBar = {
            Column {
                // Both enums name the same states.
                AiStatusBar(AiStatus.valueOf(streaming.name), onInterrupt)
                // The approval block exists only while pendingApproval is non-null; both buttons
                // report the same toolCallId and leave clearing it to the caller.
                pendingApproval?.let { a ->
                    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                        Text("Approve ${a.toolName}?", style = MaterialTheme.typography.titleSmall)
                        Text(a.summary, style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = { onApprove(a.toolCallId) }) { Text("Approve") }
                            OutlinedButton(onClick = { onDeny(a.toolCallId) }) { Text("Deny") }
                        }
                    }
                }
                // The error stays on screen for as long as the caller keeps passing it.
                error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
                }
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it },
                        placeholder = { Text("Message") },
                        modifier = Modifier.weight(1f),
                    )
                    // The draft is sent as is, blank or not, and then cleared.
                    IconButton(onClick = { onSend(draft); draft = "" }) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
                    }
                }
            }
        },
    ) { inner ->
        LazyColumn(
            Modifier.fillMaxSize().padding(inner).padding(horizontal = 12.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items have no key, so Compose tracks them by position.
            items(messages) { m -> MessageBubble(m) }
        }
    }
}

@Composable
private fun MessageBubble(m: ChatMessage) {
    // Only User messages are right-aligned and tinted primary; every other role sits on the left.
    val mine = m.role == MessageRole.User
    val colors = MaterialTheme.colorScheme
    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(if (mine) colors.primaryContainer else colors.surfaceVariant)
                .padding(10.dp),
        ) {
            Text(m.text, color = if (mine) colors.onPrimaryContainer else colors.onSurfaceVariant)
            Text(m.timestampLabel, style = MaterialTheme.typography.labelSmall, color = colors.outline)
        }
    }
}
