// Stands in for foundation's GridCells.Adaptive under its R8 name: a_2(minSize) = GridCells.Adaptive(minSize.dp).
package g2

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.ui.unit.dp

fun a_2(minSize: Float): GridCells = GridCells.Adaptive(minSize.dp)
