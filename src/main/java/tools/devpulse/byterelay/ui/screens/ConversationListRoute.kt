/*
 * Builds the conversation list route. It gets a ConversationListViewModel backed by the
 * application's conversations store and collects its state. Loaded rows are mapped into
 * ConversationPreview values for ConversationListScreen, and any other state shows an empty list.
 * Tapping new sets a local flag that shows NewConversationSheet, whose create action goes through
 * the view model and opens the returned id.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.ui.viewmodel.ConversationListViewModel
import tools.devpulse.byterelay.ui.viewmodel.ListState

@Composable
fun ConversationListRoute(
    onOpen: (String) -> Unit,
) {
    val app = ByteRelayApplication.instance
    // A custom factory is needed because the view model takes a constructor argument; viewModel()
    // reuses the instance held by the current owner, so create does not run on every
    // recomposition.
    val vm: ConversationListViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ConversationListViewModel(app.conversations) as T
        },
    )
    val state by vm.state.collectAsStateWithLifecycle()
    var sheetOpen by remember { mutableStateOf(false) }

    val items = when (val s = state) {
        is ListState.Loaded -> s.items.map {
            // A null title falls back to the provider label. For provider "claude", mode "agent"
            // and a null model, the label "Claude · Agent · " trims to "Claude · Agent".
            ConversationPreview(
                id = it.id,
                title = it.title ?: providerLabel(it.provider, it.mode),
                type = ConversationType.Chat,
                // Drop the trailing separator when there is no model name.
                providerLabel = (providerLabel(it.provider, it.mode) + " · " + (it.model ?: "")).trim(' ', '·'),
                subline = "",
                relativeTime = "",
                unread = false,
            )
        }
        else -> emptyList()
    }

    ConversationListScreen(
        items = items,
        onOpen = onOpen,
        onNew = { sheetOpen = true },
    )
    if (sheetOpen) {
        NewConversationSheet(
            onDismiss = { sheetOpen = false },
            onCreate = { provider, model, mode, resumeSessionId ->
                vm.createConversation(provider, model, mode, resumeSessionId) { newId -> onOpen(newId) }
            },
        )
    }
}

/**
 * Only "claude" looks at the mode; unknown keys come back unchanged, so "mistral" shows as
 * "mistral".
 */
fun providerLabel(p: String, mode: String): String = when (p) {
    "claude" -> if (mode == "agent") "Claude · Agent" else "Claude"
    "openai" -> "OpenAI"
    "ollama" -> "Ollama"
    "gemini" -> "Gemini"
    "workers-ai" -> "Workers AI"
    "custom" -> "Custom"
    else -> p
}
