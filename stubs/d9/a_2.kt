// Stands in for foundation's ImageKt under its R8 name: b = Image(bitmap, contentDescription, modifier,
// contentScale) in the hand-expanded form, handed on to the real Image with the caller's composer.
package d9

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object a_2 {
    @JvmStatic
    fun b(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier?, contentScale: ContentScale?, composer: Composer, changed: Int, default: Int) {
        val call: @Composable () -> Unit = {
            Image(bitmap, contentDescription, modifier ?: Modifier, contentScale = contentScale ?: ContentScale.Fit)
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
