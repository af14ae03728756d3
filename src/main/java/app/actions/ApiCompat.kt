package app.actions

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.media.Ringtone
import androidx.annotation.RequiresApi

/** Calls of API 28 kept apart from their callers' version checks. */
object ApiCompat {
    @RequiresApi(28)
    fun enableLooping(ringtone: Ringtone) {
        ringtone.isLooping = true
    }

    /** Decodes into plain memory so the bitmap can be read and re-encoded. */
    @RequiresApi(28)
    fun useSoftwareAllocator(decoder: ImageDecoder) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }

    /** The animation plays once; a tap replays it. */
    @RequiresApi(28)
    fun limitRepeats(drawable: AnimatedImageDrawable) {
        drawable.repeatCount = 0
    }
}
