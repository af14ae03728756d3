// Stands in for foundation-layout's spaced arrangement class under its R8 name: g_2(space) is
// Arrangement.spacedBy(space.dp).
package d2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp

fun g_2(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

fun g_2(space: Int): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
