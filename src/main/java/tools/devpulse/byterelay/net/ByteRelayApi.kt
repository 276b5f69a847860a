/*
 * Declares the ByteRelay HTTP endpoints as suspending Retrofit calls, so each must be called from
 * a coroutine. Paths are relative to the base URL of the Retrofit instance that builds this
 * interface. The {id} and {provider} placeholders are filled from the Path arguments, and request
 * objects are sent as the body.
 */
package tools.devpulse.byterelay.net

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit client for the ByteRelay REST API.
 */
interface ByteRelayApi {

    // Device.
    @POST("v1/daemon/pair")
    suspend fun pairDaemon(): PairResponse

    @GET("v1/daemon")
    suspend fun listDaemons(): DaemonListResponse

    // Conversations.
    @GET("v1/conversations")
    suspend fun listConversations(): ConversationListResponse

    @POST("v1/conversations")
    suspend fun createConversation(@Body req: CreateConversationRequest): ConversationRef

    /**
     * Retrofit URL-encodes the id before putting it into the path.
     */
    @POST("v1/conversations/{id}/send")
    suspend fun send(
        @Path("id") id: String,
        @Body req: SendRequest,
    ): SendAck

    @POST("v1/conversations/{id}/interrupt")
    suspend fun interrupt(@Path("id") id: String): StatusResponse

    @POST("v1/conversations/{id}/approval")
    suspend fun approval(
        @Path("id") id: String,
        @Body req: ApprovalRequest,
    ): StatusResponse

    // Daemon admin.
    @GET("v1/daemon/sessions")
    suspend fun listDaemonSessions(): DaemonSessionsResponse

    @GET("v1/daemon/status")
    suspend fun daemonStatus(): DaemonStatus

    /**
     * Shares the v1/daemon prefix with listDaemons but adds the id as a path segment.
     */
    @DELETE("v1/daemon/{id}")
    suspend fun revokeDaemon(@Path("id") id: String): StatusResponse

    // BYOK.
    @GET("v1/providers/keys")
    suspend fun listByokKeys(): ByokKeyListResponse

    /**
     * Saving and deleting return only a StatusResponse, so an updated key list needs a separate
     * listByokKeys call.
     */
    @POST("v1/providers/keys")
    suspend fun saveByokKey(@Body req: SaveByokKeyRequest): StatusResponse

    @DELETE("v1/providers/keys/{provider}")
    suspend fun deleteByokKey(@Path("provider") provider: String): StatusResponse

    // Billing.
    @GET("v1/billing/status")
    suspend fun billingStatus(): BillingStatus

    @GET("v1/billing/usage")
    suspend fun usage(): UsageResponse
}
