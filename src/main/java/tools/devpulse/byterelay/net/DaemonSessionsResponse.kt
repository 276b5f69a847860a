/*
 * Serializable wrapper whose sessions list holds DaemonSession entries and must be present.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class DaemonSessionsResponse(
    val sessions: List<DaemonSession>,
)
