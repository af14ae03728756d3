// Stand-in for a measured child (Compose ui's Placeable) as the R8 placement code hands it round.
package app.layout

import androidx.compose.ui.layout.Placeable

class LayoutChild(val placeable: Placeable)
