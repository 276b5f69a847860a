/*
 * Holds the account's billing tier and whether its subscription is active.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class BillingStatus(
    val tier: String,
    val subscription_active: Boolean,
)
