/*
 * Shows a full-screen splash on which the logo fades and scales in, the wordmark types out one
 * letter at a time behind a blinking cursor, the tagline fades in, and then onFinished is called.
 * One LaunchedEffect coroutine runs this one-shot sequence by driving three Animatables and the
 * shown counter. A separate infinite transition drives the ring pulse and the cursor blink, and
 * the drawing code reads all of these values as they change.
 */
package tools.devpulse.byterelay.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import tools.devpulse.byterelay.R

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    val bg = Color(0xFF0E0E10)
    val accent = Color(0xFFFF8A3D)
    val textColor = Color(0xFFE9E9EF)
    val subtext = Color(0xFF7A7A8F)

    // The logo's alpha also sets the ring canvas alpha, so the rings appear together with the
    // logo.
    val logoAlpha = remember { Animatable(0f) }
    val logoScale = remember { Animatable(0.6f) }
    val taglineAlpha = remember { Animatable(0f) }
    // Counts the revealed wordmark characters, from 0 (nothing shown) up to full.length (9), where
    // the cursor hides.
    var shown by remember { mutableStateOf(0) }
    val full = "byterelay"

    // concentric radio rings pulsing outward
    val ring = rememberInfiniteTransition(label = "ring")
    // Sweeps from 0 to 1 every 1600 ms and then jumps back to 0; the rings take both their radius
    // and their fade from it.
    val ringPhase by ring.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Restart),
        label = "ring-phase"
    )
    // Runs 1 to 0 and back again, so one full blink lasts 1100 ms.
    val cursor by ring.animateFloat(
        initialValue = 1f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(550, easing = LinearEasing), RepeatMode.Reverse),
        label = "cursor"
    )

    // Keyed on Unit, so it runs once per entry into composition. Each animateTo suspends until it
    // finishes, which keeps the steps in order. If the screen leaves composition first, the
    // coroutine is cancelled and onFinished never runs.
    LaunchedEffect(Unit) {
        // logo fades in, then scales up
        logoAlpha.animateTo(1f, tween(350))
        logoScale.animateTo(1f, tween(350))
        // typewriter the wordmark
        delay(150)
        // Nine letters at 55 ms each take about 495 ms.
        for (i in 1..full.length) { shown = i; delay(55) }
        delay(200)
        // tagline fades up
        taglineAlpha.animateTo(1f, tween(250))
        delay(450)
        // Reached after about 2245 ms: 350+350+150+495+200+250+450.
        onFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(bg),
        contentAlignment = Alignment.Center
    ) {
        // animated radio rings emanating from the logo
        Canvas(modifier = Modifier.size(260.dp).alpha(logoAlpha.value * 0.7f)) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            // Uses half the shorter side so the largest ring fits inside the canvas.
            val maxR = size.minDimension / 2f
            // The two rings stay half a cycle apart. At ringPhase 0.7, t is 0.7 for one ring
            // (radius 0.7·maxR, alpha 0.135) and 0.2 for the other, since 1.2 % 1 = 0.2.
            listOf(0f, 0.5f).forEach { offset ->
                val t = (ringPhase + offset) % 1f
                drawCircle(
                    color = accent.copy(alpha = (1f - t) * 0.45f),
                    radius = maxR * t,
                    center = Offset(cx, cy),
                    style = Stroke(width = 2.5f)
                )
            }
        }

        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // the byterelay logo
            Image(
                painter = painterResource(R.drawable.br_logo),
                contentDescription = null,
                modifier = Modifier.size(140.dp).alpha(logoAlpha.value).scale(logoScale.value)
            )
            Spacer(Modifier.height(12.dp))
            // typewriter wordmark
            Row(verticalAlignment = Alignment.Bottom) {
                Text(full.take(shown), color = textColor,
                    style = MaterialTheme.typography.headlineMedium)
                // Blinks only while typing continues. At alpha 0 it still takes up space, so the
                // wordmark doesn't shift once typing ends.
                Text("_", color = accent, style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.alpha(if (shown < full.length) cursor else 0f))
            }
            Spacer(Modifier.height(18.dp))
            Text(
                "▸ PHONE · RELAY · AI", modifier = Modifier.alpha(taglineAlpha.value),
                color = subtext, style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
