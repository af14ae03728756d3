package app.listener

import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat

/**
 * A font request's outcome, as androidx.core's FontRequestWorker hands it to its listeners: the typeface on
 * success, else one of FontRequestCallback's failure reasons (-3 is a font load error).
 */
class FetchResult private constructor(val typeface: Typeface?, val result: Int) {
    constructor(result: Int) : this(null, result)
    constructor(typeface: Typeface) : this(typeface, FontsContractCompat.FontRequestCallback.RESULT_OK)

    val isSuccess: Boolean get() = result == FontsContractCompat.FontRequestCallback.RESULT_OK
}
