// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (a private class of the served
// library) under the name tasks gives it: fetches the emoji font through FontsContractCompat for the
// MetadataRepoLoaderCallback that waits for it (tasks.DeferredTask kind 1 builds the metadata).
package tasks

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

class CaptionTarget(val context: Context, val request: FontRequest) {
    val lock = Any()
    var callback: EmojiCompat.MetadataRepoLoaderCallback? = null

    /** The font the provider gives; a failed fetch or an empty answer throws. */
    fun retrieveFontInfo(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        val fonts = result.fonts
        if (fonts.isNullOrEmpty()) throw RuntimeException("fetchFonts failed (empty result)")
        return fonts[0]
    }

    /** The load is over: the callback is dropped. */
    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
