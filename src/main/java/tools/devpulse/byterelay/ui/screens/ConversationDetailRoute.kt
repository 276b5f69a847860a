package tools.devpulse.byterelay.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.ui.viewmodel.ConversationDetailViewModel

/**
 * Builds the [ConversationDetailViewModel] from [ByteRelayApplication.conversations] and the
 * application's network api/socket, and collects its state.
 *
 * Keyed on [conversationId] so navigating to a different conversation gets a fresh
 * ViewModel (and a fresh conversation socket) instead of re-binding to the first one.
 */
@Composable
fun ConversationDetailRoute(
    conversationId: String,
    onBack: () -> Unit,
) {
    val app = ByteRelayApplication.instance
    // The factory runs only when no ViewModel is stored under this key, so the api and socket are
    // built once per conversation rather than on each recomposition.
    val vm: ConversationDetailViewModel = viewModel(
        key = conversationId,
        factory = object : ViewModelProvider.Factory {
            // modelClass is ignored; this factory only ever builds a ConversationDetailViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ConversationDetailViewModel(
                    conversationId = conversationId,
                    repo = app.conversations,
                    api = app.network.buildByteRelayApi(),
                    socket = app.network.buildConversationSocket(),
                ) as T
        }
    )
    // Collection pauses while the lifecycle is below STARTED, and the last collected state stays
    // shown.
    val state by vm.state.collectAsStateWithLifecycle()

    ConversationDetailScreen(
        conversationId = conversationId,
        messages = state.messages,
        streaming = state.status,
        pendingApproval = state.pendingApproval,
        error = state.errorBanner,
        onSend = { vm.send(it) },
        onInterrupt = { vm.interrupt() },
        onApprove = { vm.approve(it) },
        onDeny = { vm.deny(it) },
        onBack = onBack,
    )
}
