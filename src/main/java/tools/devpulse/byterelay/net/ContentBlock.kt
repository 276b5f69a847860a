package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** One block of a history message; text blocks carry text. */
@Serializable
data class ContentBlock(val type: String, val text: String? = null)
