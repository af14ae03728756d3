package h

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.media2.wallpaperFile

/**
 * The chat menu's wallpaper pick (R8 kind 5): the picked image becomes this chat's wallpaper for the account,
 * and the wallpaper version moves on so the chat draws it.
 */
class b_2(
    private val context: Context,
    private val accountId: String,
    private val conversation: Conversation,
    private val viewModel: ChatViewModel,
    private val wallpaperVersion: MutableIntState,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val uri = result as Uri? ?: return
        val copied = runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input ->
                wallpaperFile(context, accountId, conversation.id).outputStream().use { input.copyTo(it) }
            }
        }
        if (copied.isSuccess) wallpaperVersion.intValue += 1 else viewModel.showMessage("Duvar kağıdı kaydedilemedi")
    }
}
