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
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectsScreen() {
    // remember keeps this list across recompositions, so the rows get the same instances instead
    // of a new list each time the screen recomposes.
    val projects = remember {
        listOf(
            ProjectPreview("BYTE-053", "ByteRelay", openTodos = 9, totalTodos = 10, openFeedback = 0),
            ProjectPreview("BYTE-041", "EVScope", openTodos = 4, totalTodos = 7, openFeedback = 2),
            ProjectPreview("BYTE-040", "TeslaScope", openTodos = 2, totalTodos = 5, openFeedback = 1),
            ProjectPreview("BYTE-035", "ShellPad", openTodos = 0, totalTodos = 8, openFeedback = 0),
        )
    }
    // The list takes the Scaffold's inner padding so the first row is not drawn under the top bar.
    Scaffold(topBar = { TopAppBar(title = { Text("Projects") }) }) { inner ->
        LazyColumn(Modifier.fillMaxSize().padding(inner)) {
            // Each preview produces one row and then a divider, in list order, so a divider also
            // follows the last row.
            items(projects) { p ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {}
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Icon(
                        Icons.Outlined.FolderOpen,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    // The weight lets this column fill all the width left after the icon and the
                    // 12 dp spacing.
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Weighting the name pushes the code to the right edge, so a long name
                            // gets less room rather than the code.
                            Text(p.name, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                            Text(
                                p.code,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // A project without any todos counts as complete.
                        val progress = if (p.totalTodos == 0) 1f else
                            (p.totalTodos - p.openTodos).toFloat() / p.totalTodos
                        LinearProgressIndicator(
                            progress = { progress },
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        )
                        Text(
                            "${p.openTodos} open todos · ${p.openFeedback} open feedback",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                }
                // The divider sits outside the Row, so it spans the full width and is not part of
                // the clickable area.
                HorizontalDivider()
            }
        }
    }
}
