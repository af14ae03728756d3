// Stand-in for foundation's ScrollState under its R8 name.
package x1

import androidx.compose.foundation.ScrollState

typealias n1_2 = ScrollState
