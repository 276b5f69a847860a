// A stand-in for the ByteRelay relay cloud, for tests and the local start; not the real server.
// It calls no AI provider and no daemon: every answer is computed from what the app sent, and all
// state lives in memory for the run.
package stubs

import java.net.InetAddress
import java.security.SecureRandom
import java.time.YearMonth
import java.time.ZoneOffset
import java.util.Base64
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StandInCloud {
    private class Fail(val code: Int, override val message: String) : Exception(message)

    private class User(val id: String, val email: String, val password: String) {
        var inputTokens = 0L
        var outputTokens = 0L
        val keys = LinkedHashMap<String, JsonObject>()
        val daemons = LinkedHashMap<String, JsonObject>()
    }

    private class Msg(val role: String, val text: String, val at: Long)

    // One streamed reply to [text]; [sent] is what has gone out so far.
    private class Turn(val text: String) {
        val sent = StringBuilder()
    }

    // [fields] is the conversation as the app sees it, less last_msg_at.
    private class Conv(val fields: JsonObject, val owner: User, val createdAt: Long) {
        val id = (fields["id"] as JsonPrimitive).content
        val provider = (fields["provider"] as JsonPrimitive).content
        val mode = (fields["mode"] as JsonPrimitive).content
        val messages = mutableListOf<Msg>()
        val sockets = mutableListOf<WebSocket>()
        var turn: Turn? = null
        var pending: Pair<String, String>? = null // tool call id to the user's text
    }

    private val lock = Any()
    private val server = MockWebServer()
    private val random = SecureRandom()
    private val users = LinkedHashMap<String, User>()
    private val access = HashMap<String, User>()
    private val refresh = HashMap<String, Pair<User, String>>()
    private val billing = HashMap<String, Pair<String, Boolean>>()
    private val pairings = HashMap<String, User>()
    private val convs = LinkedHashMap<String, Conv>()
    private var issued = 0
    private var daemonCount = 0
    private var callCount = 0
    private var clock = 0L
    private var failNext: Int? = null

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    fun start(): StandInCloud {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                route(request)
            } catch (e: Fail) {
                json(obj("error" to e.message)).setResponseCode(e.code).setStatus("HTTP/1.1 ${e.code} ${e.message}")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    fun setBilling(email: String, tier: String, active: Boolean) {
        synchronized(lock) { billing[email] = tier to active }
    }

    /** For tests: the next call that needs an access token answers HTTP [code]. */
    fun failNext(code: Int) {
        synchronized(lock) { failNext = code }
    }

    /** For tests: the server ends each open socket of [email]'s conversations with a normal close. */
    fun closeSockets(email: String) = synchronized(lock) {
        convs.values.filter { it.owner.email == email }.forEach { c -> c.sockets.forEach { it.close(1000, "Going away") }; c.sockets.clear() }
    }

    /** For tests: how many sockets of [email]'s conversations are open. */
    fun openSockets(email: String) = synchronized(lock) { convs.values.filter { it.owner.email == email }.sumOf { it.sockets.size } }

    private fun route(req: RecordedRequest): MockResponse {
        val s = req.requestUrl?.pathSegments.orEmpty()
        fun on(method: String, vararg p: String) =
            req.method == method && s.size == p.size && p.indices.all { p[it] == "*" || p[it] == s[it] }
        val body = req.body.readUtf8().let { text ->
            if (text.isBlank()) JsonObject(emptyMap())
            else runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { throw Fail(400, "Invalid JSON") }
        }
        fun str(key: String) = (body[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
        fun required(key: String, message: String) = str(key)?.takeIf { it.isNotBlank() } ?: throw Fail(400, message)
        synchronized(lock) {
            when {
                on("POST", "v1", "auth", "signup") -> {
                    if (str("email").isNullOrBlank() || str("password").isNullOrBlank()) {
                        throw Fail(400, "Email and password are required")
                    }
                    val email = str("email")!!.trim()
                    if (email in users) throw Fail(409, "Email already registered")
                    return json(session(User("u${users.size + 1}", email, str("password")!!).also { users[email] = it }))
                }
                on("POST", "v1", "auth", "login") -> {
                    val user = users[str("email")?.trim()]?.takeIf { it.password == str("password") }
                    return json(session(user ?: throw Fail(401, "Invalid email or password")))
                }
                on("POST", "v1", "auth", "refresh") -> {
                    val (user, old) = refresh.remove(str("refresh_token")) ?: throw Fail(401, "Invalid refresh token")
                    access.remove(old)
                    return json(JsonObject(session(user) - "user"))
                }
                on("POST", "v1", "auth", "logout") -> {
                    refresh.remove(str("refresh_token"))?.let { access.remove(it.second) }
                    return ok()
                }
                on("POST", "v1", "daemon", "claim") -> {
                    val user = pairings.remove(str("pairing_token")) ?: throw Fail(404, "Unknown pairing token")
                    val id = "d${++daemonCount}"
                    user.daemons[id] = obj(
                        "id" to id, "name" to str("hostname"), "hostname" to str("hostname"),
                        "platform" to str("platform"), "version" to str("version"), "last_seen" to now(),
                    )
                    return json(obj("daemon_id" to id))
                }
            }
            val user = access[req.getHeader("Authorization")?.removePrefix("Bearer ")] ?: throw Fail(401, "Unauthorized")
            failNext?.let { failNext = null; throw Fail(it, "Service unavailable") }
            fun conv() = convs[s[2]]?.takeIf { it.owner === user } ?: throw Fail(404, "Conversation not found")
            return when {
                on("POST", "v1", "conversations") -> {
                    val fields = obj(
                        "id" to "c${convs.size + 1}", "title" to str("title"),
                        "provider" to required("provider", "Provider is required"), "model" to str("model"),
                        "mode" to (str("mode") ?: "chat"), "resume_session_id" to str("resume_session_id"),
                    )
                    val conv = Conv(fields, user, now())
                    convs[conv.id] = conv
                    json(conversationJson(conv))
                }
                on("GET", "v1", "conversations") ->
                    json(obj("conversations" to JsonArray(convs.values.filter { it.owner === user }.map(::conversationJson))))
                on("GET", "v1", "conversations", "*", "ws") -> MockResponse().withWebSocketUpgrade(listener(conv()))
                on("POST", "v1", "conversations", "*", "send") -> {
                    send(conv(), required("text", "Text is required"))
                    ok()
                }
                on("POST", "v1", "conversations", "*", "approval") -> {
                    val conv = conv()
                    val text = conv.pending?.takeIf { it.first == str("tool_call_id") }?.second
                        ?: throw Fail(404, "Unknown tool call")
                    val decision = str("decision")
                    if (decision != "approve" && decision != "deny") throw Fail(400, "Decision must be approve or deny")
                    conv.pending = null
                    if (decision == "approve") stream(conv, Turn(text)) else broadcast(conv, event("message_end"))
                    ok()
                }
                on("POST", "v1", "conversations", "*", "interrupt") -> {
                    endTurn(conv())
                    ok()
                }
                on("POST", "v1", "daemon", "pair") -> {
                    val token = randomToken()
                    pairings[token] = user
                    json(obj("pairing_token" to token, "cloud_url" to "ws://127.0.0.1:${server.port}/v1/daemon/ws"))
                }
                on("GET", "v1", "daemon") -> json(obj("daemons" to JsonArray(user.daemons.values.toList())))
                on("GET", "v1", "daemon", "status") -> json(obj("connected" to user.daemons.isNotEmpty()))
                on("GET", "v1", "daemon", "sessions") -> {
                    if (user.daemons.isEmpty()) throw Fail(503, "No daemon connected")
                    val sessions = convs.values.filter { it.owner === user && it.mode == "agent" }.map { c ->
                        obj(
                            "session_id" to c.id,
                            "preview" to c.messages.firstOrNull { it.role == "user" }?.text,
                            "last_modified" to c.lastAt(),
                        )
                    }
                    json(obj("sessions" to JsonArray(sessions)))
                }
                on("DELETE", "v1", "daemon", "*") -> {
                    user.daemons.remove(s[2]) ?: throw Fail(404, "Daemon not found")
                    ok()
                }
                on("GET", "v1", "providers", "keys") -> json(obj("keys" to JsonArray(user.keys.values.toList())))
                on("POST", "v1", "providers", "keys") -> {
                    val provider = required("provider", "Provider is required")
                    val key = required("api_key", "API key is blank").trim()
                    user.keys[provider] = obj("provider" to provider, "key_hint" to key.takeLast(4), "verified_at" to now())
                    ok()
                }
                on("DELETE", "v1", "providers", "keys", "*") -> {
                    user.keys.remove(s[3]) ?: throw Fail(404, "No ${s[3]} API key saved")
                    ok()
                }
                on("GET", "v1", "billing", "status") -> {
                    val (tier, active) = billing[user.email] ?: ("free" to false)
                    json(obj("tier" to tier, "subscription_active" to active))
                }
                on("GET", "v1", "billing", "usage") -> json(
                    obj(
                        "period" to YearMonth.now(ZoneOffset.UTC).toString(),
                        "input_tokens" to user.inputTokens,
                        "output_tokens" to user.outputTokens,
                        "cost_cents" to (user.inputTokens + 3 * user.outputTokens + 999) / 1000,
                    ),
                )
                else -> throw Fail(404, "Not found")
            }
        }
    }

    // Issues a fresh token pair; the access token is JWT-shaped with the user's current tier.
    private fun session(user: User): JsonObject {
        val tier = billing[user.email]?.first ?: "free"
        val jti = ++issued
        val payload = obj("sub" to user.id, "tier" to tier, "jti" to jti, "iat" to System.currentTimeMillis() / 1000)
        // The header says HS256, but the third segment is only the Base64url of a fixed label and
        // the jti, not an HMAC over header and payload as an HS256 token carries, so any signature
        // check would reject it; header and payload still decode as JSON.
        val token = listOf("""{"alg":"HS256","typ":"JWT"}""", payload.toString(), "stand-in-$jti")
            .joinToString(".") { b64(it.toByteArray()) }
        val refreshToken = randomToken()
        access[token] = user
        refresh[refreshToken] = user to token
        return obj(
            "access_token" to token,
            "refresh_token" to refreshToken,
            "user" to obj("id" to user.id, "email" to user.email, "tier" to tier),
        )
    }

    private fun Conv.lastAt() = messages.lastOrNull()?.at ?: createdAt

    private fun conversationJson(c: Conv) = JsonObject(c.fields + ("last_msg_at" to JsonPrimitive(c.lastAt())))

    private fun listener(conv: Conv) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) {
                conv.sockets += webSocket
                val history = conv.messages.map {
                    obj(
                        "role" to it.role,
                        "content" to JsonArray(listOf(obj("type" to "text", "text" to it.text))),
                        "timestamp" to it.at,
                    )
                }
                webSocket.send(event("history", "messages" to JsonArray(history)).toString())
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            synchronized(lock) { conv.sockets -= webSocket }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(lock) { conv.sockets -= webSocket }
        }
    }

    // Under the lock: stores the user message and starts the turn it asks for.
    private fun send(conv: Conv, text: String) {
        endTurn(conv)
        conv.messages += Msg("user", text, now())
        when {
            conv.provider in setOf("openai", "gemini", "ollama") && conv.provider !in conv.owner.keys ->
                broadcast(conv, event("error", "message" to "No ${conv.provider} API key saved: add one in Settings"))
            conv.mode == "agent" -> {
                val callId = "call-${++callCount}"
                conv.pending = callId to text
                val args = obj("command" to text)
                broadcast(conv, event("tool_use", "id" to callId, "name" to "run_command", "args" to args))
                broadcast(conv, event("approval_request", "id" to callId, "name" to "run_command", "message" to "Run: $text"))
            }
            else -> stream(conv, Turn(text))
        }
    }

    // Under the lock: makes [turn] the running one; its thread holds the lock only between sleeps,
    // and stops as soon as the conversation has moved on to another turn (or none).
    private fun stream(conv: Conv, turn: Turn) {
        conv.turn = turn
        val words = Regex("\\S+\\s*").findAll("You said: ${turn.text}").map { it.value }.toList()
        thread(isDaemon = true, name = "stand-in-turn-${conv.id}") {
            synchronized(lock) {
                if (conv.turn !== turn) return@thread
                broadcast(conv, event("message_start"))
            }
            for (word in words) {
                Thread.sleep(150)
                synchronized(lock) {
                    if (conv.turn !== turn) return@thread
                    turn.sent.append(word)
                    broadcast(conv, event("token", "text" to word))
                }
            }
            synchronized(lock) {
                if (conv.turn !== turn) return@thread
                val (input, output) = finish(conv, turn)
                broadcast(conv, event("message_end", "usage" to obj("input_tokens" to input, "output_tokens" to output)))
            }
        }
    }

    // Under the lock: ends a running turn (keeping what was streamed) or a pending approval.
    private fun endTurn(conv: Conv) {
        val turn = conv.turn
        if (turn == null && conv.pending == null) return
        if (turn != null) finish(conv, turn)
        conv.pending = null
        broadcast(conv, event("message_end"))
    }

    private fun finish(conv: Conv, turn: Turn): Pair<Long, Long> {
        conv.turn = null
        val reply = turn.sent.toString()
        if (reply.isNotEmpty()) conv.messages += Msg("assistant", reply, now())
        val input = words(turn.text)
        val output = words(reply)
        conv.owner.inputTokens += input
        conv.owner.outputTokens += output
        return input to output
    }

    private fun broadcast(conv: Conv, event: JsonObject) = conv.sockets.toList().forEach { it.send(event.toString()) }

    private fun event(type: String, vararg fields: Pair<String, Any?>) = obj("type" to type, *fields)

    private fun obj(vararg fields: Pair<String, Any?>) = buildJsonObject {
        for ((key, value) in fields) when (value) {
            is JsonElement -> put(key, value)
            is Number -> put(key, value)
            is Boolean -> put(key, value)
            else -> put(key, value as String?)
        }
    }

    private fun ok() = json(obj("status" to "ok"))

    private fun json(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun words(text: String) = text.split(Regex("\\s+")).count { it.isNotEmpty() }.toLong()

    // Strictly increasing milliseconds, so no two stored messages share a timestamp.
    private fun now(): Long = synchronized(lock) { maxOf(System.currentTimeMillis(), clock + 1).also { clock = it } }

    private fun randomToken() = b64(ByteArray(24).also { random.nextBytes(it) })

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
