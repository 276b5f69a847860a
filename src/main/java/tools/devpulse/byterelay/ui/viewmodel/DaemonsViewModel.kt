/*
 * Keeps the daemon list, connection flag, pairing token and cloud URL in private mutable flows and
 * exposes them as read-only StateFlows. Construction starts refresh, which in one coroutine loads
 * daemons, maps them to previews, then loads the connection status. Pairing fills the token and
 * URL from a single response, and revoking reloads the list afterwards. Failed calls are caught by
 * runCatching, so the affected flows keep their previous values.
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
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.net.ByteRelayApi
import tools.devpulse.byterelay.ui.screens.DaemonPreview

/** List daemons, request a pairing token, revoke. */
class DaemonsViewModel(private val api: ByteRelayApi) : ViewModel() {

    private val _daemons = MutableStateFlow<List<DaemonPreview>>(emptyList())
    val daemons: StateFlow<List<DaemonPreview>> = _daemons.asStateFlow()

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    private val _pairingToken = MutableStateFlow<String?>(null)
    val pairingToken: StateFlow<String?> = _pairingToken.asStateFlow()

    /**
     * Default value shown until a pairing response replaces it.
     */
    private val _cloudUrl = MutableStateFlow("wss://relay.example")
    val cloudUrl: StateFlow<String> = _cloudUrl.asStateFlow()

    /**
     * Formats last_seen epoch milliseconds in the device's default time zone as minute-precision
     * text.
     */
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // A failure here leaves the old list in place and does not stop the status request
            // below.
            runCatching { api.listDaemons().daemons }
                .onSuccess { daemons ->
                    _daemons.value = daemons.map {
                        // Name falls back to hostname when null, and a null last_seen becomes
                        // "never".
                        DaemonPreview(
                            id = it.id,
                            name = it.name ?: it.hostname,
                            platform = it.platform,
                            version = it.version,
                            lastSeen = it.last_seen?.let { ms -> fmt.format(Date(ms)) } ?: "never",
                        )
                    }
                }
            runCatching { api.daemonStatus() }
                .onSuccess { _connected.value = it.connected }
        }
    }

    fun pair() {
        viewModelScope.launch {
            runCatching { api.pairDaemon() }
                .onSuccess {
                    // Token and URL are set together from the same response.
                    _pairingToken.value = it.pairing_token
                    _cloudUrl.value = it.cloud_url
                }
        }
    }

    fun revoke(id: String) {
        viewModelScope.launch {
            runCatching { api.revokeDaemon(id) }
            // Runs whether or not the revoke succeeded, so the list always reloads.
            refresh()
        }
    }
}
