package app.media2

import java.io.File

/** Finishes a voice note off the main thread: stops and releases its recorder, keeps the file only if it holds audio, and posts the result to the callback on main. */
class VoiceNoteFinalizer(
    private val target: PlayerHandle?,
    private val arg1: File?,
    private val arg2: CallResultHandler?,
) : Runnable {
    override fun run() {
        val audioPlayer = target as PlayerHandle?
        val tempAacFile = arg1 as File?
        val callbackHandler = arg2 as CallResultHandler?
        var success = false
        var playbackError: Throwable? = null
        val result: VoiceNoteFinalizationResult
        if (audioPlayer != null && tempAacFile != null) {
            // A stop failure is kept as the result's error, while a release failure is
            // discarded. Release is attempted even after stop fails.
            try {
                audioPlayer.stop()
            } catch (e: Throwable) {
                playbackError = e
            }
            try {
                audioPlayer.release()
            } catch (e: Throwable) {
                Result.failure<Unit>(e)
            }
            // Success requires no stop error and an existing, non-empty file, for example
            // length 4096. A zero-length file counts as failure and is deleted.
            if (playbackError == null && tempAacFile.isFile && tempAacFile.length() > 0L) {
                success = true
            }
            if (!success) {
                try {
                    tempAacFile.delete()
                } catch (e: Throwable) {
                    Result.failure<Unit>(e)
                }
            }
            result = VoiceNoteFinalizationResult(success, playbackError)
        } else {
            // With no player or no file, the result is always a failure without an error.
            // A file that was given is still deleted.
            if (tempAacFile != null) {
                try {
                    tempAacFile.delete()
                } catch (e: Throwable) {
                    Result.failure<Unit>(e)
                }
            }
            result = VoiceNoteFinalizationResult(false, null)
        }
        // The result is always posted to the main handler, whichever path produced it.
        ExecutorHolder.mainHandler.post { callbackHandler?.invoke(result) }
    }
}
