package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Response to a token refresh. */
@Serializable
data class RefreshResponse(val access_token: String, val refresh_token: String)
