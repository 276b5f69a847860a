/*
 * Serializable wrapper that carries a list of DaemonRef entries under the daemons field.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class DaemonListResponse(val daemons: List<DaemonRef>)
