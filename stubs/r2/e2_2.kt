// Stand-in for androidx.compose.material3.MenuKt's constants under its R8 name (private to Material3): d = the
// dropdown menu's vertical padding, DropdownMenuVerticalPadding (8.dp), as the raw Float of the Dp.
package r2

object e2_2 {
    @JvmField val d: Float = 8f
}
