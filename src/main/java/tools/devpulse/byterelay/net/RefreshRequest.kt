package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Request body for a token refresh. */
@Serializable
data class RefreshRequest(val refresh_token: String)
