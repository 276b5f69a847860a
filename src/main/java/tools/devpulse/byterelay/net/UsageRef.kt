/*
 * Serializable pair of input and output token counts, using these snake_case names as keys.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class UsageRef(
  val input_tokens: Long,
  val output_tokens: Long,
)
