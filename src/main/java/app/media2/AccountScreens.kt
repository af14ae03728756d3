package app.media2

import android.net.Uri
import android.widget.VideoView
import androidx.compose.runtime.MutableState

/** The account and picker screens' helpers, under the facade name their Kotlin and Java callers use. */
object AccountScreens {
    /** Loads the signed-in user's sticker packs (installed and own) into [state]. */
    @JvmStatic
    fun loadPacks(viewModel: ChatViewModel, state: MutableState<Any?>) {
        viewModel.sendCallAction(ApiLambdaDispatcher(4)) { state.value = it }
    }

    // A bubble video's states, as its listeners pass them: playing (asked to play), started (the
    // view really plays), ready (prepared), sourceSet (the view has its address) and failed.

    /** Stops [view] for good (ended, lifecycle stop): it lets go of the slot and needs its source again. */
    @JvmStatic
    fun stopVideo(view: VideoView, playing: MutableState<Boolean>, started: MutableState<Boolean>, ready: MutableState<Boolean>, sourceSet: MutableState<Boolean>) {
        runCatching {
            view.keepScreenOn = false
            view.stopPlayback()
        }
        MediaComposables.playbackSlot.release(view)
        playing.value = false
        started.value = false
        ready.value = false
        sourceSet.value = false
    }

    /** Gives [view] its address; it prepares, and its prepared listener starts it if still asked to. */
    @JvmStatic
    fun startPlayback(sourceSet: MutableState<Boolean>, ready: MutableState<Boolean>, failed: MutableState<Boolean>, url: String, playing: MutableState<Boolean>, view: VideoView) {
        sourceSet.value = true
        ready.value = false
        failed.value = false
        // An address the view refuses ends the request with the error shown.
        runCatching { view.setVideoURI(Uri.parse(url)) }.onFailure {
            sourceSet.value = false
            playing.value = false
            failed.value = true
        }
    }

    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setEnabledState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
