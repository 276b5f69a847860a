package tools.devpulse.byterelay.ui.screens

/** Which slice of the list is showing. */
internal enum class ListFilter(val label: String) { All("All"), Email("Email"), AI("AI"), Scheduled("Scheduled") }
