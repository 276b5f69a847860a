/*
 * Fetches billing status and period usage in two separate requests and shows each section once it
 * succeeds, with one error line for the first failure.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import tools.devpulse.byterelay.ByteRelayApplication
import tools.devpulse.byterelay.net.BillingStatus
import tools.devpulse.byterelay.net.UsageResponse

/** Tier, whether the subscription is active, and this period's usage. */
@Composable
fun SubscriptionScreen(onBack: () -> Unit) {
    val api = remember { ByteRelayApplication.instance.network.buildByteRelayApi() }
    // Starts as null, so nothing shows for this section until the request ends; runCatching turns
    // a thrown request error into a failed Result. The usage state below works the same way.
    val billing by produceState<Result<BillingStatus>?>(null) { value = runCatching { api.billingStatus() } }
    val usage by produceState<Result<UsageResponse>?>(null) { value = runCatching { api.usage() } }
    SubScreen("Subscription", onBack) {
        billing?.onSuccess {
            Text("Tier: ${it.tier}", style = MaterialTheme.typography.titleMedium)
            Text(if (it.subscription_active) "Subscription active" else "No active subscription")
        }
        usage?.onSuccess {
            Text("Usage ${it.period}", style = MaterialTheme.typography.titleMedium)
            Text("${it.input_tokens} input tokens · ${it.output_tokens} output tokens")
            // Splits cost_cents into dollars and two-digit cents, so 1234 shows as $12.34 and 5 as
            // $0.05.
            Text("Cost: $%d.%02d".format(it.cost_cents / 100, it.cost_cents % 100))
        }
        (billing?.exceptionOrNull() ?: usage?.exceptionOrNull())?.let {
            // When both requests fail, only the billing error shows.
            Text(it.message ?: "Failed to load", color = MaterialTheme.colorScheme.error)
        }
    }
}
