/*
 * Serializable usage summary for one period string, with token counts and cost in whole cents.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class UsageResponse(
  val period: String,
  val input_tokens: Long,
  val output_tokens: Long,
  val cost_cents: Long,
)
