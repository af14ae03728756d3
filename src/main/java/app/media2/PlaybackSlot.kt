package app.media2

import android.widget.VideoView
import java.lang.ref.WeakReference

/**
 * The bubble video that plays now and its callback holder, held weakly so a dropped bubble is not
 * kept alive; only one video plays at a time (see MediaComposables.claimPlayback).
 */
class PlaybackSlot {
    var viewRef: WeakReference<VideoView>? = null
    var listenerRef: WeakReference<CallbackHolder?>? = null

    /** Empties the slot if it still names [view]; a slot another video took over stays. */
    fun release(view: VideoView) {
        if (viewRef?.get() === view) {
            viewRef = null
            listenerRef = null
        }
    }
}
