/*
 * Wraps the provider key list in a single serializable object.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class ByokKeyListResponse(val keys: List<ByokKey>)
