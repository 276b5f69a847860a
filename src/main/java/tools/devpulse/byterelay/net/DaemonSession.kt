/*
 * Serializable session record; decoding sets preview and last_modified to null when they are
 * missing.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class DaemonSession(
    val session_id: String,
    val preview: String? = null,
    val last_modified: Long? = null,
)
