/*
 * Carries a single status string, encoded or decoded through kotlinx serialization.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class StatusResponse(val status: String)
