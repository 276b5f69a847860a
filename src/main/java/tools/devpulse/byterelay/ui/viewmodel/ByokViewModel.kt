package tools.devpulse.byterelay.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tools.devpulse.byterelay.net.ByteRelayApi
import tools.devpulse.byterelay.net.SaveByokKeyRequest
import tools.devpulse.byterelay.ui.screens.ByokKeyRow
import tools.devpulse.byterelay.ui.screens.SaveResult

/**
 * State for the BYOK key settings screen.
 *
 * Holds the stored key rows (provider, key hint, verification time) and
 * exposes save/delete handlers. The list reloads via [refresh] after each
 * successful save and after each delete.
 */
class ByokViewModel(private val api: ByteRelayApi) : ViewModel() {
    private val _keys = MutableStateFlow<List<ByokKeyRow>>(emptyList())
    val keys: StateFlow<List<ByokKeyRow>> = _keys.asStateFlow()

    private val _saveResult = MutableStateFlow<SaveResult>(SaveResult.Idle)
    val saveResult: StateFlow<SaveResult> = _saveResult.asStateFlow()

    /**
     * Loads on creation. keys stays empty until a listing first succeeds.
     */
    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            runCatching { api.listByokKeys().keys }
                .onSuccess { rows ->
                    _keys.value = rows.map {
                        ByokKeyRow(provider = it.provider, hint = it.key_hint, verifiedAt = it.verified_at)
                    }
                }
            // Failures leave the current list unchanged.
        }
    }

    fun save(provider: String, apiKey: String) {
        viewModelScope.launch {
            // Saving is published before the request so the screen can show progress while it
            // runs.
            _saveResult.value = SaveResult.Saving
            runCatching {
                api.saveByokKey(SaveByokKeyRequest(provider = provider, api_key = apiKey))
            }.onSuccess {
                _saveResult.value = SaveResult.Success
                // refresh launches its own coroutine, so Success is published before the reloaded
                // list arrives.
                refresh()
            }.onFailure {
                _saveResult.value = SaveResult.Failed
            }
        }
    }

    fun delete(provider: String) {
        viewModelScope.launch {
            // The outcome of the delete is not checked; the list reloads either way, so it shows
            // whatever the server now holds.
            runCatching { api.deleteByokKey(provider) }
            refresh()
        }
    }
}
