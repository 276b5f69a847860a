/*
 * Lists the saved BYOK keys, each showing its last four-character hint, verification time and
 * Delete, above a form that picks a provider and takes a key. The screen holds only the form's
 * local state: the chosen provider and the typed key. The key list and the save status come in
 * from the caller, and Save and Delete are reported back through callbacks. The status line
 * reflects whatever saveResult the caller passes.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Saved BYOK keys with Delete, and a form that saves a key for a provider that needs one. */
@Composable
fun ByokKeysScreen(
    keys: List<ByokKeyRow>,
    saveResult: SaveResult,
    onSave: (provider: String, key: String) -> Unit,
    onDelete: (provider: String) -> Unit,
    onBack: () -> Unit,
) {
    // The filter runs once per composition entry. There must be at least one provider that
    // requires a key, because first() below has no fallback.
    val options = remember { PROVIDER_OPTIONS.filter { it.requiresKey } }
    var provider by remember { mutableStateOf(options.first().key) }
    var key by remember { mutableStateOf("") }
    // Remembered so one formatter serves every recomposition. It formats in the device's time
    // zone, so verifiedAt = 0 reads "1970-01-01 00:00" only on a UTC device.
    val fmt = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US) }
    SubScreen("Providers & BYOK keys", onBack) {
        keys.forEach { k ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Saved keys are labelled in "chat" mode, while the chips below use each
                    // option's own mode.
                    Text(providerLabel(k.provider, "chat"), style = MaterialTheme.typography.titleSmall)
                    // The hint follows four bullets, so a hint of "a1b2" shows as "••••a1b2".
                    Text("••••${k.hint}")
                    Text(
                        k.verifiedAt?.let { "Verified ${fmt.format(Date(it))}" } ?: "Not verified",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                TextButton(onClick = { onDelete(k.provider) }) { Text("Delete") }
            }
        }
        Text("Add a key", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { p ->
                FilterChip(
                    selected = provider == p.key,
                    onClick = { provider = p.key },
                    label = { Text(providerLabel(p.key, p.mode)) },
                )
            }
        }
        OutlinedTextField(
            value = key,
            onValueChange = { key = it },
            label = { Text("API key") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The key goes out exactly as typed, untrimmed, and the field is not cleared after saving.
        Button(onClick = { onSave(provider, key) }, modifier = Modifier.fillMaxWidth()) { Text("Save") }
        // Idle draws nothing, so the status line only appears once a save has started.
        when (saveResult) {
            SaveResult.Idle -> Unit
            SaveResult.Saving -> Text("Saving…")
            SaveResult.Success -> Text("Saved", color = MaterialTheme.colorScheme.primary)
            SaveResult.Failed -> Text("Save failed", color = MaterialTheme.colorScheme.error)
        }
    }
}
