// Stands in for androidx.compose.ui.input.pointer.PointerInputScope under its R8 name.
package z3

import androidx.compose.ui.input.pointer.PointerInputScope

typealias v_2 = PointerInputScope
