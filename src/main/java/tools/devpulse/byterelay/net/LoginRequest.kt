package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Request body for a login; keys are the snake_case property names. */
@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
    val device_name: String,
    val platform: String
)
