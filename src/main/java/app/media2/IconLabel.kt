/*
 * Draws a drawable resource as a square icon of the given size and passes the description on for
 * accessibility.
 */
package app.media2

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** A drawable icon of a square size; the description is what talkback reads. */
@Composable
fun IconLabel(
    iconRes: Int,
    modifier: Modifier = Modifier,
    size: Dp,
    contentDescription: String? = null,
    tint: Color
) {
    // Color.Unspecified falls back to the surrounding LocalContentColor. tint has no default, so
    // callers must pass Unspecified explicitly to get that.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        tint = if (tint == Color.Unspecified) LocalContentColor.current else tint
    )
}
