/*
 * Serializable daemon record; name and last_seen default to null, so decoded input may omit them.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class DaemonRef(
    val id: String,
    val name: String? = null,
    val hostname: String,
    val platform: String,
    val version: String,
    val last_seen: Long? = null
)
