package app.media2

import androidx.compose.runtime.Composer
import app.camera.ProfileAvatar
import u2.q_2

/**
 * The list and home tiles as the hand-expanded callers call them: each takes the composer and the caller's changed
 * word, and hands on to the composable of the same job.
 */
object TileUi {
    /** The "no connection" strip above the lists; nothing when [visible] is false. */
    @JvmStatic
    fun offlineBanner(visible: Boolean, composer: Composer, changed: Int) =
        q_2.call(composer, 0) { OfflineBanner(visible) }

    /** What an empty list shows: an icon of [iconSize] dp, a title and a hint. */
    @JvmStatic
    fun emptyState(icon: Int, title: String, body: String, iconSize: Float, composer: Composer, changed: Int) =
        q_2.call(composer, 0) { EmptyState(icon, title, body, iconSize.toInt()) }

    /** The round avatar of [name] at [sizeDp] dp. */
    @JvmStatic
    fun tileIcon(name: String, sizeDp: Int, avatarUrl: String, viewModel: ChatViewModel, composer: Composer, changed: Int, default: Int) =
        q_2.call(composer, 0) { ProfileAvatar(name, sizeDp, avatarUrl, viewModel) }

    /** The busy mark a button shows in place of its label. */
    @JvmStatic
    fun statusDot(positive: Boolean, small: Boolean, composer: Composer, changed: Int, default: Int) =
        q_2.call(composer, 0) { app.widgets.statusDot(positive, small) }
}
