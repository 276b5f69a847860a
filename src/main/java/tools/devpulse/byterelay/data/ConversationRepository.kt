/*
 * Thin wrapper over ByteRelayApi that unwraps list responses and builds request bodies for
 * creating conversations and sending messages.
 */
package tools.devpulse.byterelay.data

import tools.devpulse.byterelay.net.ByteRelayApi
import tools.devpulse.byterelay.net.CreateConversationRequest
import tools.devpulse.byterelay.net.SendRequest

class ConversationRepository(private val api: ByteRelayApi) {
    suspend fun list() = api.listConversations().conversations

    /**
     * mode defaults to "chat"; when left out, title and resumeSessionId are passed as null.
     */
    suspend fun create(
        provider: String,
        model: String,
        mode: String = "chat",
        title: String? = null,
        resumeSessionId: String? = null,
    ) = api.createConversation(CreateConversationRequest(provider, model, mode, title, resumeSessionId))

    suspend fun listDaemonSessions() = api.listDaemonSessions().sessions

    /**
     * The API response is discarded; callers see only completion or a thrown exception.
     */
    suspend fun send(id: String, text: String) {
        api.send(id, SendRequest(text))
    }
}
