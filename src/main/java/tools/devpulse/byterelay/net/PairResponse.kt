package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** A new daemon pairing token and the cloud URL the daemon connects to. */
@Serializable
data class PairResponse(val pairing_token: String, val cloud_url: String)
