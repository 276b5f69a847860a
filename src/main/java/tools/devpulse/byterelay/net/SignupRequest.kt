/*
 * Bundles email, password, device_name and platform strings into one kotlinx-serializable payload.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class SignupRequest(
    val email: String,
    val password: String,
    val device_name: String,
    val platform: String
)
