package app.media2

import androidx.compose.runtime.mutableStateOf

/**
 * The channel post opened from a chat (EngineActionTask kind 13): its channel, its id and its title, kept for the
 * screen that shows the post, with the key it was opened under.
 */
class PostStore {
    data class OpenedPost(val key: String, val channelId: String, val postId: String, val title: String?)

    val openedPost = mutableStateOf<OpenedPost?>(null)

    fun openPost(key: String, channelId: String, postId: String, title: String?) {
        openedPost.value = OpenedPost(key, channelId, postId, title)
    }
}
