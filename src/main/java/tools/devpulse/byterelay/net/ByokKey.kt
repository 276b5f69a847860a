package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

// Field names are snake_case to match the wire format.

@Serializable
data class ByokKey(
    val provider: String,
    val key_hint: String,
    val verified_at: Long? = null,
)
