/*
 * Creates a ByokViewModel backed by the application's network API, turns its key list and save
 * result into lifecycle-aware state, and hands both to ByokKeysScreen with save and delete
 * callbacks.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.ui.viewmodel.ByokViewModel

@Composable
fun ByokKeysRoute(onBack: () -> Unit) {
    val app = ByteRelayApplication.instance
    // The factory runs only when no ByokViewModel exists yet for this owner, so the API is built
    // once and not on each recomposition.
    val vm: ByokViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always returns a ByokViewModel, so the cast is
            // unchecked.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ByokViewModel(app.network.buildByteRelayApi()) as T
        }
    )
    val keys by vm.keys.collectAsStateWithLifecycle()
    val save by vm.saveResult.collectAsStateWithLifecycle()

    ByokKeysScreen(
        keys = keys,
        saveResult = save,
        onSave = { provider, key -> vm.save(provider, key) },
        onDelete = { provider -> vm.delete(provider) },
        onBack = onBack,
    )
}
