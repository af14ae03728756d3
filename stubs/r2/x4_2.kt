// Stands in for androidx.compose.material3.Typography's constructor in its R8 form: the given styles, then the
// default mask over Typography's fifteen slots (displayLarge .. labelSmall); each clear bit takes the next
// given style, each set bit keeps the library's default.
package r2

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

typealias x4_2 = Typography

fun x4_2(s0: TextStyle, s1: TextStyle, s2: TextStyle, s3: TextStyle, s4: TextStyle, s5: TextStyle, default: Int): Typography {
    val d = Typography()
    val slots = arrayOf(
        d.displayLarge, d.displayMedium, d.displaySmall, d.headlineLarge, d.headlineMedium, d.headlineSmall,
        d.titleLarge, d.titleMedium, d.titleSmall, d.bodyLarge, d.bodyMedium, d.bodySmall,
        d.labelLarge, d.labelMedium, d.labelSmall,
    )
    val given = arrayOf(s0, s1, s2, s3, s4, s5)
    var next = 0
    for (i in slots.indices) {
        if (default and (1 shl i) == 0 && next < given.size) slots[i] = given[next++]
    }
    return Typography(
        slots[0], slots[1], slots[2], slots[3], slots[4], slots[5], slots[6], slots[7],
        slots[8], slots[9], slots[10], slots[11], slots[12], slots[13], slots[14],
    )
}
