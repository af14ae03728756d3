// Stand-in for Compose's TextStyle under the name ui.chat gives it (the Java caller names a class; TextStyle is
// final): holds the real style.
package ui.chat

import androidx.compose.ui.text.TextStyle

class Camera(@JvmField val style: TextStyle)
