// Stands in for androidx.compose.ui.text.font.FontWeight.Companion under its R8 name: c = Light, d = Normal,
// e = Medium, f = SemiBold (in the companion's order; the code names f "semiBold").
package u4

import androidx.compose.ui.text.font.FontWeight

object k_2 {
    @JvmField val c: FontWeight = FontWeight.Light
    @JvmField val d: FontWeight = FontWeight.Normal
    @JvmField val e: FontWeight = FontWeight.Medium
    @JvmField val f: FontWeight = FontWeight.SemiBold
}
