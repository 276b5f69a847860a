/*
 * Serializable user record in which the id, email and tier are all plain strings.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class UserRef(
  val id: String,
  val email: String,
  val tier: String,
)
