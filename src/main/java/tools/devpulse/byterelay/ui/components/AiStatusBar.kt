/*
 * Renders a full-width status strip for the current AiStatus and draws nothing when the status is
 * idle. A label is picked for each status, an infinite transition pulses a small dot's alpha, and
 * the error status switches to the error container color. Only while streaming is the row tappable
 * to call onInterrupt, and only then does it show the stop icon and text.
 */
package tools.devpulse.byterelay.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Bar that gives the user clear feedback on what the AI is doing and,
 * while streaming, can be tapped to interrupt. Hidden when idle.
 */
@Composable
fun AiStatusBar(
    status: AiStatus,
    onInterrupt: () -> Unit,
) {
    // Returning before any composable call means the idle state emits no layout at all, so the bar
    // takes up no space.
    if (status == AiStatus.Idle) return

    val label = when (status) {
        AiStatus.Streaming -> "Claude is thinking..."
        AiStatus.WaitingTool -> "Running tool..."
        AiStatus.WaitingApproval -> "Waiting for your approval"
        AiStatus.Error -> "Something went wrong"
        // This branch cannot run after the early return, but the when needs it to cover every enum
        // constant so it can be used as an expression.
        AiStatus.Idle -> ""
    }

    val infinite = rememberInfiniteTransition(label = "ai-pulse")
    // Alpha runs from 0.35 to 1 over 900 ms and then reverses, so one full fade in and out takes
    // 1800 ms.
    val pulse by infinite.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "ai-pulse-alpha",
    )

    val containerColor = when (status) {
        AiStatus.Error -> MaterialTheme.colorScheme.errorContainer
        else -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(containerColor)
            .clickable(enabled = status == AiStatus.Streaming, onClick = { onInterrupt() })
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Alpha comes before clip and background in the chain, so the pulse fades the whole dot.
        Box(
            modifier = Modifier
                .size(8.dp)
                .alpha(pulse)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary),
        )
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.weight(1f),
        )
        if (status == AiStatus.Streaming) {
            Icon(
                imageVector = Icons.Default.Stop,
                contentDescription = "Interrupt",
                modifier = Modifier.size(16.dp),
            )
            Text("Stop", style = MaterialTheme.typography.labelSmall)
        }
    }
}
