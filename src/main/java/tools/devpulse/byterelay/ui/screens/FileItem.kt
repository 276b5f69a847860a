package tools.devpulse.byterelay.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/** One file row. */
data class FileItem(val name: String, val type: String, val size: String, val icon: ImageVector)
