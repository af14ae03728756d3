// Stand-in for foundation-layout's PaddingValues under its R8 name.
package d2

import androidx.compose.foundation.layout.PaddingValues

typealias r0_2 = PaddingValues
