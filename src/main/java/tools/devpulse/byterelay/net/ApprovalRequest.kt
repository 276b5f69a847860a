package tools.devpulse.byterelay.net

import kotlinx.serialization.Serializable

/** The user's decision ("approve" or "deny") on a pending tool call. */
@Serializable
data class ApprovalRequest(val tool_call_id: String, val decision: String)
