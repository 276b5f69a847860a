/*
 * Wraps one text string as a kotlinx-serializable payload under the key "text".
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class SendRequest(val text: String)
