package tools.devpulse.byterelay.ui.screens

/** One configured BYOK key, as shown in the key list. */
data class ByokKeyRow(
    val provider: String,
    val hint: String,
    val verifiedAt: Long?,
)
