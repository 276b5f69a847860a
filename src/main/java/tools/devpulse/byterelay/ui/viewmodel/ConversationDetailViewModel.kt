/*
 * The view model turns one conversation's socket event stream into a single DetailState flow for
 * the detail screen, and sends user actions to the repository and API. Construction connects the
 * socket and starts collecting events, and handleEvent folds each event into the state. The reply
 * that is streaming is kept in a text buffer and an id until message_end. Sending and answering
 * approvals change the state first, then set an error banner if the network call fails. Clearing
 * the view model closes the socket.
 */
package tools.devpulse.byterelay.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.data.ConversationRepository
import tools.devpulse.byterelay.net.ApprovalRequest
import tools.devpulse.byterelay.net.ByteRelayApi
import tools.devpulse.byterelay.net.ConversationSocket
import tools.devpulse.byterelay.net.StreamEvent
import tools.devpulse.byterelay.ui.components.ChatMessage
import tools.devpulse.byterelay.ui.components.MessageRole

/**
 * Drives the conversation detail screen.
 *
 * Owns a [ConversationSocket] subscription specific to [conversationId].
 * Streamed tokens get aggregated into a single in-flight assistant message
 * that is exposed via [state] alongside the rest of the message list.
 */
class ConversationDetailViewModel(
    private val conversationId: String,
    private val repo: ConversationRepository,
    private val api: ByteRelayApi,
    private val socket: ConversationSocket,
) : ViewModel() {

    /**
     * Every update reads the current value and writes a copy, so each branch changes only its own
     * fields and keeps the rest.
     */
    private val _state = MutableStateFlow(DetailState())
    val state: StateFlow<DetailState> = _state.asStateFlow()

    // The currently-streaming assistant message id.
    private var assistantId: String? = null
    /**
     * Labels use 24-hour time in the default time zone, for example "14:05", with no date part.
     */
    private val timeFmt = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Holds the whole text of the reply in flight. Each token appends to it, and the full text
     * then replaces that reply's message.
     */
    private val assistantBuffer = StringBuilder()

    init {
        subscribe()
    }

    /** Connects the socket and feeds its events into [handleEvent]. */
    fun subscribe() {
        socket.connect(conversationId)
        viewModelScope.launch {
            socket.events()
                .catch { e ->
                    _state.value = _state.value.copy(
                        status = StreamStatus.Error,
                        errorBanner = "Stream error: ${e.message ?: e::class.simpleName}",
                    )
                }
                .collect(::handleEvent)
        }
    }

    fun handleEvent(e: StreamEvent) {
        when (e.type) {
            "token" -> {
                // A token with null text adds nothing but still creates or refreshes the assistant
                // message.
                val chunk = e.text ?: ""
                assistantBuffer.append(chunk)
                // If a token arrives before any message_start, the id is taken from the current
                // clock millis. All later tokens reuse that id until message_end clears it.
                val currentId = assistantId ?: System.currentTimeMillis().toString().also { assistantId = it }
                val newText = assistantBuffer.toString()
                val current = _state.value
                // The id lookup decides between replace and append. For a first token "He", no
                // message matches and one is appended. A next token "llo" finds it and replaces
                // its text with "Hello".
                val existingIdx = current.messages.indexOfFirst { it.id == currentId }
                val updated = if (existingIdx >= 0) {
                    val tmp = current.messages.toMutableList()
                    tmp[existingIdx] = ChatMessage(currentId, MessageRole.Assistant, newText, timeFmt.format(Date()))
                    tmp
                } else {
                    current.messages + ChatMessage(currentId, MessageRole.Assistant, newText, timeFmt.format(Date()))
                }
                _state.value = current.copy(messages = updated)
            }
            "tool_use" -> {
                // Live view only toggles the status.
                _state.value = _state.value.copy(status = StreamStatus.WaitingTool)
            }
            "approval_request" -> {
                _state.value = _state.value.copy(
                    status = StreamStatus.WaitingApproval,
                    pendingApproval = PendingApproval(
                        toolCallId = e.id ?: "",
                        toolName = e.name ?: "",
                        summary = e.message ?: "",
                    ),
                )
            }
            "error" -> {
                _state.value = _state.value.copy(
                    status = StreamStatus.Error,
                    errorBanner = e.message ?: "Stream error",
                )
            }
            "message_start" -> {
                assistantBuffer.clear()
                // A fresh id and an empty buffer keep the new reply from overwriting or carrying
                // over text from the previous one.
                assistantId = System.currentTimeMillis().toString()
                _state.value = _state.value.copy(status = StreamStatus.Streaming, errorBanner = null)
            }
            "message_end" -> {
                _state.value = _state.value.copy(status = StreamStatus.Idle)
                // With the id cleared, the next token starts a new message rather than editing the
                // finished reply.
                assistantId = null
                assistantBuffer.clear()
            }
            "history" -> {
                // History from the event replaces the local message list.
                val mapped = e.messages.orEmpty().map {
                    // Ids come from the history timestamps. Only the first text block of each
                    // entry is shown, and any role other than "assistant" is shown as User.
                    ChatMessage(
                        id = it.timestamp.toString(),
                        role = if (it.role == "assistant") MessageRole.Assistant else MessageRole.User,
                        text = it.content.firstOrNull { b -> b.type == "text" }?.text.orEmpty(),
                        timestampLabel = timeFmt.format(Date(it.timestamp)),
                    )
                }
                // The mapped list replaces everything, including optimistically added local
                // messages.
                _state.value = _state.value.copy(messages = mapped)
            }
        }
    }

    /** Send a user message. Optimistically appends locally. */
    fun send(text: String) {
        // Blank or whitespace-only input is ignored without any state change.
        if (text.isBlank()) return
        val local = ChatMessage(
            id = "local-${System.currentTimeMillis()}",
            role = MessageRole.User,
            text = text,
            timestampLabel = timeFmt.format(Date()),
        )
        // The message is shown before the send call. On failure it stays in the list and only the
        // status and banner change.
        _state.value = _state.value.copy(messages = _state.value.messages + local)
        viewModelScope.launch {
            runCatching { repo.send(conversationId, text) }.onFailure { e ->
                _state.value = _state.value.copy(
                    status = StreamStatus.Error,
                    errorBanner = e.message ?: "Send failed",
                )
            }
        }
    }

    fun approve(toolCallId: String) {
        // The dialog is cleared before the call; a failed call brings it back with the error.
        val pending = _state.value.pendingApproval
        // Approving sets the status to Streaming, while deny sets Idle.
        _state.value = _state.value.copy(pendingApproval = null, status = StreamStatus.Streaming)
        viewModelScope.launch {
            runCatching { api.approval(conversationId, ApprovalRequest(toolCallId, "approve")) }
                .onFailure { approvalFailed(pending, it) }
        }
    }

    fun deny(toolCallId: String) {
        // The pending request is captured before it is cleared, so approvalFailed can restore it.
        val pending = _state.value.pendingApproval
        _state.value = _state.value.copy(pendingApproval = null, status = StreamStatus.Idle)
        viewModelScope.launch {
            runCatching { api.approval(conversationId, ApprovalRequest(toolCallId, "deny")) }
                .onFailure { approvalFailed(pending, it) }
        }
    }

    // The request is asked again with the error, so the user can answer once more.
    private fun approvalFailed(pending: PendingApproval?, e: Throwable) {
        // The error banner is set here, but the status is not reset. A later message_start clears
        // the banner.
        _state.value = _state.value.copy(
            status = StreamStatus.WaitingApproval,
            pendingApproval = pending,
            errorBanner = e.message ?: "Approval failed",
        )
    }

    fun interrupt() {
        // Failures of the interrupt call are swallowed and leave the state unchanged.
        viewModelScope.launch { runCatching { api.interrupt(conversationId) } }
    }

    override fun onCleared() {
        // The socket is closed before the base cleanup, which cancels viewModelScope and its
        // collector.
        socket.close()
        super.onCleared()
    }
}
