package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** Server acknowledgement envelope for a send. */
@Serializable
data class SendAck(val status: String)
