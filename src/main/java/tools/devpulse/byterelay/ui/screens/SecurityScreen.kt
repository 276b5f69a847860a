package tools.devpulse.byterelay.ui.screens

import androidx.compose.runtime.Composable

/** The app holds no security settings yet, so this is the plain titled screen. */
@Composable
fun SecurityScreen(onBack: () -> Unit) {
    SubScreen("Security & biometrics", onBack)
}
