package tools.devpulse.byterelay.ui.screens

/** State of the last save. */
internal enum class SaveResult { Idle, Saving, Success, Failed }
