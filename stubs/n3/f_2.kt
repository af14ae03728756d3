// Stands in for androidx.compose.ui.graphics.AndroidImageBitmap under its R8 name: the type is ImageBitmap,
// and f_2(bitmap) wraps an android Bitmap as one (asImageBitmap).
package n3

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

typealias f_2 = ImageBitmap

fun f_2(bitmap: Bitmap): ImageBitmap = bitmap.asImageBitmap()
