package app.media.options

/** Something that holds a resource until it is released; CaptureCoroutine case 5 releases it off the caller. */
interface Releasable {
    fun release()

    companion object {
        fun release(target: Releasable) {
            target.release()
        }
    }
}
