// Stand-in for EmojiCompat's font-loading callback owner (androidx.emoji2, R8-merged) under the name loader gives it:
// whether the emoji font loaded, or why it did not.
package loader

open class SectionHeader {
    @Volatile var loaded = false
        private set
    @Volatile var failure: Throwable? = null
        private set

    open fun onLoaded() {
        loaded = true
    }

    open fun onFailed(t: Throwable?) {
        failure = t
    }
}
