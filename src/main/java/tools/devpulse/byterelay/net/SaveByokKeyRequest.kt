package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Request body for saving a BYOK API key. */
@Serializable
data class SaveByokKeyRequest(val provider: String, val api_key: String)
