// Stands in for ui's Role under its R8 name: a boxed Role keeps its value in a; the static a(value) = the Role of
// that value (0 = Button).
package n4

import androidx.compose.ui.semantics.Role

class h_2(@JvmField val a: Int) {
    companion object {
        @JvmStatic fun a(value: Int): Role = when (value) {
            0 -> Role.Button
            1 -> Role.Checkbox
            2 -> Role.Switch
            3 -> Role.RadioButton
            4 -> Role.Tab
            5 -> Role.Image
            else -> Role.DropdownList
        }
    }
}
