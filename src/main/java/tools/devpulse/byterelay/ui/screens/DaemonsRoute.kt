/*
 * Builds a DaemonsViewModel through a local factory, collects its daemon list, connection flag,
 * pairing token and cloud URL as lifecycle-aware state, and hands them with pair and revoke
 * callbacks to DaemonsScreen.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.ui.viewmodel.DaemonsViewModel

/**
 * Connected-Daemons screen, wired to a [DaemonsViewModel] whose API is built
 * from [ByteRelayApplication.network].
 */
@Composable
internal fun DaemonsRoute(onBack: () -> Unit) {
    val app = ByteRelayApplication.instance
    // viewModel calls create only when the owner holds no DaemonsViewModel yet, so the API is
    // built once per owner rather than on every recomposition.
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DaemonsViewModel(app.network.buildByteRelayApi()) as T
    }
    val vm: DaemonsViewModel = viewModel(factory = factory)

    // These collections pause while the lifecycle is below STARTED.
    val daemons by vm.daemons.collectAsStateWithLifecycle()
    val connected by vm.connected.collectAsStateWithLifecycle()
    val token by vm.pairingToken.collectAsStateWithLifecycle()
    val cloud by vm.cloudUrl.collectAsStateWithLifecycle()

    // remember(vm) keeps the callbacks as the same instances across recompositions.
    DaemonsScreen(
        daemons = daemons,
        connected = connected,
        pairingToken = token,
        cloudUrl = cloud,
        onPair = remember(vm) { { vm.pair() } },
        onRevoke = remember(vm) { { id: String -> vm.revoke(id) } },
        onBack = onBack,
    )
}
