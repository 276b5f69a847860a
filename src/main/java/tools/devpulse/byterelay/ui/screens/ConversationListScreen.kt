/*
 * Shows a filterable list of conversation previews with a chip row on top and a button for new
 * conversations. The selected filter lives in remembered state. Each recomposition rebuilds the
 * visible list from `items` by comparing each preview's type with the filter. Tapping a row hands
 * its id to `onOpen`, and the button calls `onNew`. `iconFor` picks each row's icon by type, and
 * `demoPreviews` supplies the default list when callers pass none.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Callers must supply `onOpen`; `items` and `onNew` default to the sample list and a no-op.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConversationListScreen(
    items: List<ConversationPreview> = demoPreviews(),
    onOpen: (String) -> Unit,
    onNew: () -> Unit = {},
) {
    // Starts at All so every preview shows; `remember` keeps the choice across recompositions, but
    // it is reset if the composable leaves composition.
    var filter by remember { mutableStateOf(ListFilter.All) }

    // The AI filter shows chat conversations.
    val visible = items.filter {
        // Used as the lambda's result, this `when` must cover every filter value. With the sample
        // data, Email leaves one row, AI two, Scheduled one and All four.
        when (filter) {
            ListFilter.All -> true
            ListFilter.Email -> it.type == ConversationType.Email
            ListFilter.AI -> it.type == ConversationType.Chat
            ListFilter.Scheduled -> it.type == ConversationType.Scheduled
        }
    }

    // The Scaffold's inner padding is applied to the column below so the chips do not sit under
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Conversations") })
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onNew) {
                Icon(Icons.Default.Add, contentDescription = "New conversation")
            }
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // There is one chip per filter value, in declaration order, labelled with its raw
                // constant name. Clicking a chip writes the state, which reruns the filtering
                // above.
                items(ListFilter.values()) { f ->
                    FilterChip(
                        selected = filter == f,
                        onClick = { filter = f },
                        label = { Text(f.name) },
                    )
                }
            }
            HorizontalDivider()
            // An empty `visible` list draws no rows and no placeholder text.
            LazyColumn(Modifier.fillMaxSize()) {
                items(visible) { c -> ConversationRow(c, onOpen) }
            }
        }
    }
}

@Composable
fun ConversationRow(c: ConversationPreview, onOpen: (String) -> Unit) {
    val colors = MaterialTheme.colorScheme
    // `clickable` comes before `padding`, so the padding area also responds to taps.
    Row(
        Modifier.fillMaxWidth().clickable { onOpen(c.id) }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The type icon is decorative and has no content description.
        Icon(iconFor(c.type), null, Modifier.size(20.dp), tint = colors.primary)
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (c.unread) {
                    // The dot appears only for unread previews; for read ones the title starts at
                    // the left edge of the text column.
                    Box(Modifier.size(8.dp).clip(CircleShape).background(colors.primary))
                }
                // Weight lets the title take the leftover width, keeping the time at the right
                // edge.
                Text(c.title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Text(c.relativeTime, color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall)
            }
            Text(c.providerLabel, color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall)
            // The subline is cut to a single line.
            Text(c.subline, color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall, maxLines = 1)
        }
    }
    // Each row emits its own divider, so the last row is followed by one too.
    HorizontalDivider()
}

/**
 * Exhaustive over the types, so adding a type requires choosing an icon here.
 */
fun iconFor(type: ConversationType): ImageVector = when (type) {
    ConversationType.Email -> Icons.Outlined.Email
    ConversationType.Chat -> Icons.Outlined.SmartToy
    ConversationType.Scheduled -> Icons.Outlined.Schedule
}

/**
 * Fixed sample data with one email, two chat and one scheduled entries, two of them unread.
 */
fun demoPreviews() = listOf(
    ConversationPreview("1", "Jordan Ellery", ConversationType.Email,
        "Claude Sonnet · BYOK", "Draft ready for your review", "2m", true),
    ConversationPreview("2", "ByteOven scope review", ConversationType.Chat,
        "Llama 3.3 70B · Pro", "Claude is thinking...", "14m", true),
    ConversationPreview("3", "Trading digest", ConversationType.Scheduled,
        "Workers AI · Free", "Daily 8am · next run in 18h", "6h", false),
    ConversationPreview("4", "Kotlin async patterns", ConversationType.Chat,
        "Claude Sonnet · BYOK", "...agent flow patterns are...", "1d", false),
)
