package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Response to a signup or login. */
@Serializable
data class AuthResponse(val access_token: String, val refresh_token: String, val user: UserRef)
