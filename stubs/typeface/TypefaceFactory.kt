// Stand-in for androidx.core's TypefaceCompat (served) under the name typeface gives it: impl.createFromFontInfo
// hands on to TypefaceCompat.createFromFontInfo.
package typeface

import android.content.Context
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat
import androidx.core.provider.FontsContractCompat

object TypefaceFactory {
    val impl = Impl

    object Impl {
        fun createFromFontInfo(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface? =
            TypefaceCompat.createFromFontInfo(context, null, fonts, style)
    }
}
