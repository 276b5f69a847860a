/*
 * Hosts the whole Compose UI: when the activity is created it sets its content to AppRoot inside
 * ByteRelayTheme.
 */
package tools.devpulse.byterelay

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import tools.devpulse.byterelay.ui.AppRoot
import tools.devpulse.byterelay.ui.theme.ByteRelayTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ByteRelayTheme { AppRoot() } }
    }
}
