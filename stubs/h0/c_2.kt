// Stands in for ui-text's FontWeight.Companion under its R8 name: p() = SemiBold.
package h0

import androidx.compose.ui.text.font.FontWeight

object c_2 {
    @JvmStatic fun p(): FontWeight = FontWeight.SemiBold
}
