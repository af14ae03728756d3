package app.actions

import android.graphics.drawable.AnimatedImageDrawable
import android.media.Ringtone
import androidx.annotation.RequiresApi

/** Calls of API 28 kept apart from their callers' version checks. */
object ApiCompat {
    @RequiresApi(28)
    fun enableLooping(ringtone: Ringtone) {
        ringtone.isLooping = true
    }

    /** The animation plays once; a tap replays it. */
    @RequiresApi(28)
    fun limitRepeats(drawable: AnimatedImageDrawable) {
        drawable.repeatCount = 0
    }
}
