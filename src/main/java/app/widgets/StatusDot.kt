package app.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The busy mark a button shows in place of its label while its request runs; small fits a text line.
@Composable
fun statusDot(positive: Boolean, small: Boolean = false) {
    CircularProgressIndicator(
        modifier = Modifier.size(if (small) 16.dp else 20.dp),
        color = if (positive) LocalContentColor.current else MaterialTheme.colorScheme.error,
        strokeWidth = 2.dp,
    )
}
