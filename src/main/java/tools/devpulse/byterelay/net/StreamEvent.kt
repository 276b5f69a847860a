/*
 * Holds one serializable stream event in which type is the only required field; every other field
 * defaults to null, so input may leave any of them out.
 */
package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The generated serializer uses these property names as keys, and args is kept as a raw
 * JsonElement rather than decoded into a fixed type.
 */
@Serializable
data class StreamEvent(
    val type: String,
    val convId: String? = null,
    val text: String? = null,
    val id: String? = null,
    val name: String? = null,
    val args: JsonElement? = null,
    val status: String? = null,
    val message: String? = null,
    val category: String? = null,
    val usage: UsageRef? = null,
    val messages: List<HistoryMessage>? = null,
)
