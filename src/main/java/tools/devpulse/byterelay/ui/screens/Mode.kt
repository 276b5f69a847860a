package tools.devpulse.byterelay.ui.screens

/** Login vs signup mode. */
internal enum class Mode { Login, Signup }
