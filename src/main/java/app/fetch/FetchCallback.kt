package app.fetch

import android.os.Handler
import androidx.core.provider.FontsContractCompat
import app.listener.FetchResult

/** Hands a font request's result to the app's FontRequestCallback on the handler the request named. */
class FetchCallback(
    private val callback: FontsContractCompat.FontRequestCallback,
    private val handler: Handler,
) {
    fun onResult(result: FetchResult) {
        val typeface = result.typeface
        if (result.isSuccess && typeface != null) {
            handler.post { callback.onTypefaceRetrieved(typeface) }
        } else {
            handler.post { callback.onTypefaceRequestFailed(result.result) }
        }
    }
}
