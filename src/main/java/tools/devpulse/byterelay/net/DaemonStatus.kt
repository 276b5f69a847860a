/*
 * Serializable status with one required connected flag; decoding fails if it is missing.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

@Serializable
data class DaemonStatus(
    val connected: Boolean,
)
