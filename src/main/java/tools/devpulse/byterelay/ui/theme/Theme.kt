/*
 * Defines an amber Material 3 palette in dark and light variants and wraps content in
 * MaterialTheme with one of them, dark by default.
 */
package tools.devpulse.byterelay.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val Amber = Color(0xFFFFA726)
private val AmberDark = Color(0xFFE08A00)

private val DarkColors: ColorScheme = darkColorScheme(
    primary = Amber,
    secondary = AmberDark,
    background = Color(0xFF0E0E10),
    surface = Color(0xFF18181B),
)

/**
 * Only primary and secondary are set here, with the two ambers swapped relative to the dark
 * scheme; every other light role keeps the library default.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = AmberDark,
    secondary = Amber,
)

@Composable
fun ByteRelayTheme(useDark: Boolean = true, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (useDark) DarkColors else LightColors, content = content)
}
