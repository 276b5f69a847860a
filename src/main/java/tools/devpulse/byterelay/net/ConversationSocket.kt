/*
 * Keeps one conversation WebSocket alive and turns its traffic, plus its own connected and
 * disconnected markers, into a buffered channel exposed as a Flow. connect starts one supervisor
 * coroutine that calls attempt in a loop. attempt builds the authorized request, opens the socket
 * through OkHttp and suspends on a one-slot channel until the listener reports a close or failure.
 * The listener callbacks and close share the closed flag and the current socket reference.
 */
package tools.devpulse.byterelay.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * WebSocket client for GET /v1/conversations/:id/ws. Parsed messages are emitted as StreamEvents.
 * Reconnects with exponential backoff after a close or failure until [close] is called.
 */
class ConversationSocket(
  private val cloudBaseUrl: String,
  private val tokenProvider: () -> String?,
  private val okHttp: OkHttpClient,
  private val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false },
) {
  // Listeners use trySend, so when the buffer is full an event is dropped instead of blocking the
  // OkHttp callback thread.
  private val events = Channel<StreamEvent>(Channel.BUFFERED)

  fun events(): Flow<StreamEvent> = events.receiveAsFlow()

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private var supervisor: Job? = null
  private var ws: WebSocket? = null
  @Volatile private var closed = false

  fun connect(conversationId: String) {
    // Repeat calls do nothing, and because close never clears supervisor, connect cannot restart
    // the socket after close.
    if (supervisor != null) return
    supervisor = scope.launch {
      var backoff = 1_000L
      while (!closed) {
        val ok = attempt(conversationId)
        if (closed) return@launch
        // Delays run 1s, 2s, 4s and so on up to a 30s cap, but a session that opened resets the
        // next wait to 1s.
        if (ok) backoff = 1_000L
        delay(backoff)
        backoff = (backoff * 2L).coerceAtMost(30_000L)
      }
    }
  }

  // One socket attempt; returns once it closes/fails. Returns true if onOpen fired, so the
  // supervisor resets its backoff.
  private suspend fun attempt(conversationId: String): Boolean {
    // A missing token counts as a failed attempt, so the loop backs off and asks again.
    val token = tokenProvider() ?: return false
    val base = cloudBaseUrl.trimEnd('/')
    val wsUrl = "$base/v1/conversations/$conversationId/ws"
      .replace("http://", "ws://").replace("https://", "wss://")
    val request = Request.Builder().url(wsUrl).addHeader("Authorization", "Bearer $token").build()
    // Capacity 1 lets the listener's trySend succeed without suspending, and only the first result
    // is received.
    val done = Channel<Boolean>(1)
    var opened = false
    ws = okHttp.newWebSocket(request, object : WebSocketListener() {
      override fun onOpen(webSocket: WebSocket, response: Response) {
        opened = true
        events.trySend(StreamEvent(type = "ws_connected"))
      }
      override fun onMessage(webSocket: WebSocket, text: String) {
        // Messages that do not decode are skipped.
        val ev = runCatching { json.decodeFromString(StreamEvent.serializer(), text) }.getOrNull()
        if (ev != null) events.trySend(ev)
      }
      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        events.trySend(StreamEvent(type = "ws_disconnected", status = t.message))
        done.trySend(opened)
      }
      override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close so the handshake completes and onClosed fires.
        webSocket.close(1000, null)
      }
      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        events.trySend(StreamEvent(type = "ws_disconnected", status = reason.ifBlank { "closed" }))
        done.trySend(opened)
      }
    })
    // Suspends until onFailure or onClosed reports whether this attempt opened.
    val result = done.receive()
    ws = null
    return result
  }

  /** Tears down for good. Prevents any further reconnect. */
  fun close() {
    closed = true
    supervisor?.cancel()
    ws?.close(1000, "client close")
    ws = null
    scope.cancel()
  }
}
