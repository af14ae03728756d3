// Stand-in for emoji2's FontRequestEmojiCompatConfig loader internals (androidx.emoji2.text, served; the loader is not
// public) under the names emojicompat gives them: the loader loads through the real FontRequestEmojiCompatConfig
// and EmojiCompat, on the executor it is given, and reports to the callback.
package emojicompat

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import java.util.concurrent.Executor
import loader.SectionHeader

/** The config DefaultEmojiCompatConfig made, with its loader. */
class EmojiConfig(config: FontRequestEmojiCompatConfig) {
    @JvmField val loader = EmojiCompatHolder(config)
}

/** FontRequestMetadataLoader: its lock and loading executor; load() initialises EmojiCompat with the config. */
class EmojiCompatHolder(private val config: FontRequestEmojiCompatConfig) {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    fun load(callback: FontCallback) {
        synchronized(lock) { executor?.let { config.setLoadingExecutor(it) } }
        config.registerInitCallback(callback)
        EmojiCompat.init(config)
    }
}

/** Tells the owner whether the font loaded; the executor is shut down after a failure. */
class FontCallback(private val owner: SectionHeader, private val executor: Executor) : EmojiCompat.InitCallback() {
    override fun onInitialized() {
        owner.onLoaded()
    }

    override fun onFailed(throwable: Throwable?) {
        owner.onFailed(throwable)
        (executor as? java.util.concurrent.ExecutorService)?.shutdown()
    }
}
