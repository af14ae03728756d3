// Stands in for androidx.compose.ui.layout.ContentScale.Companion under its R8 name: a = Crop.
package d4

import androidx.compose.ui.layout.ContentScale

object i_2 {
    @JvmField val a: ContentScale = ContentScale.Crop
}
