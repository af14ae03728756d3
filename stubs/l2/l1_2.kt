// Stand-in for foundation's internal TextFieldSelectionState (under its R8 name) as far as its pointer handling
// goes: what a tap and a drag on the field do.
package l2

import androidx.compose.ui.geometry.Offset

class l1_2(
    val onTap: (Offset) -> Unit = {},
    val onDrag: (Offset) -> Unit = {},
)
