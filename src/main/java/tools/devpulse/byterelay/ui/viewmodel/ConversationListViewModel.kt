/*
 * Publishes the repository's conversation list as a Loading, Loaded or Error state and loads it
 * once at creation; creating a conversation passes the new id to the caller and then reloads.
 */
package tools.devpulse.byterelay.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.data.ConversationRepository

class ConversationListViewModel(private val repo: ConversationRepository) : ViewModel() {
    private val _state = MutableStateFlow<ListState>(ListState.Loading)
    val state: StateFlow<ListState> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Every refresh returns to Loading first, so a shown list is replaced until the
            // repository answers.
            _state.value = ListState.Loading
            runCatching { repo.list() }
                .onSuccess { _state.value = ListState.Loaded(it) }
                .onFailure { _state.value = ListState.Error(it.message ?: "Failed to load") }
        }
    }

    fun createConversation(
        provider: String,
        model: String,
        mode: String,
        resumeSessionId: String?,
        onCreated: (String) -> Unit,
    ) {
        viewModelScope.launch {
            // If create fails, onCreated never runs and no reload follows.
            runCatching { repo.create(provider, model, mode, resumeSessionId = resumeSessionId) }
                .onSuccess { onCreated(it.id); refresh() }
        }
    }
}
