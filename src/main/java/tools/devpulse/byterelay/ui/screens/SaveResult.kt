package tools.devpulse.byterelay.ui.screens

/** State of the last save. */
enum class SaveResult { Idle, Saving, Success, Failed }
