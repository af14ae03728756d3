// Stands in for foundation-layout's Arrangement under the invented name foundation.Arrangements: top = Arrangement.Top.
package foundation

import androidx.compose.foundation.layout.Arrangement

object Arrangements {
    @JvmField val top: Arrangement.Vertical = Arrangement.Top
}
