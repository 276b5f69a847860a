/*
 * Wires one TokenStore, the network module and both repositories at startup, exposing them through
 * a static instance and launching token refresh or logout on one app-wide scope.
 */
package tools.devpulse.byterelay

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.data.AuthRepository
import tools.devpulse.byterelay.data.ConversationRepository
import tools.devpulse.byterelay.data.TokenStore
import tools.devpulse.byterelay.net.NetworkModule

class ByteRelayApplication : Application() {
    lateinit var network: NetworkModule
    lateinit var auth: AuthRepository
    lateinit var conversations: ConversationRepository
    /**
     * SupervisorJob keeps one failed launch, such as a refresh, from cancelling the others.
     */
    val scope = CoroutineScope(SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        instance = this
        val tokens = TokenStore(this)
        // The lambda reads auth only when invoked, so it can be built before auth is assigned
        // below.
        network = NetworkModule(System.getProperty("byterelay.baseUrl", "https://api.example/"), tokens) { scope.launch { auth.logout() } }
        auth = AuthRepository(network.buildAuthApi(), tokens)
        conversations = ConversationRepository(network.buildByteRelayApi())
        // A stored refresh token is renewed at startup; if that fails the user is logged out.
        if (tokens.refreshToken() != null) scope.launch { if (!auth.refresh()) auth.logout() }
    }

    companion object { lateinit var instance: ByteRelayApplication }
}
