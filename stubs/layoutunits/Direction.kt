// Stand-in for Compose's LayoutDirection under the name layoutunits gives it (the Java caller names a class): holds
// the real direction.
package layoutunits

import androidx.compose.ui.unit.LayoutDirection

class Direction(@JvmField val layoutDirection: LayoutDirection)
