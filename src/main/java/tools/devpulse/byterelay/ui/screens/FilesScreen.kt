/*
 * Shows a fixed list of three files in a top-barred list. Each row has an icon, the name, and the
 * type and size joined by a middle dot, with a divider after it. The list is built once and held
 * in memory; nothing here loads or changes it.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The Files tab: a sample list of files, laid out like ProjectsScreen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilesScreen() {
    // remember builds the list once, so recompositions reuse the same items.
    val files = remember {
        listOf(
            FileItem("scope-review.md", "Markdown", "12 KB", Icons.Outlined.Description),
            FileItem("daemon-setup.txt", "Text", "3 KB", Icons.Outlined.Description),
            FileItem("relay-diagram.png", "Image", "248 KB", Icons.Outlined.Image),
        )
    }
    Scaffold(topBar = { TopAppBar(title = { Text("Files") }) }) { inner ->
        LazyColumn(Modifier.fillMaxSize().padding(inner)) {
            items(files) { f ->
                Row(
                    Modifier.fillMaxWidth().clickable {}.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // No content description is given, because the file name and type are in the
                    // text next to the icon.
                    Icon(f.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    Column(Modifier.weight(1f)) {
                        Text(f.name, style = MaterialTheme.typography.titleMedium)
                        Text(
                            "${f.type} · ${f.size}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // The divider follows every row, the last one included.
                HorizontalDivider()
            }
        }
    }
}
