package app.actions

import app.chat2.InvitePreview
import app.crypto.RatchetManager
import app.media2.ChatViewModel
import org.json.JSONObject

/**
 * A result of an account job for the UI, by kind: 17 shows the join prompt of the invite [arg]
 * (its code) with its [value] preview; 8 writes the restored secret-chat keys [value] of user [arg].
 */
class ChatTask(val value: Any?, val owner: ChatViewModel, val arg: String, val kind: Int) : () -> Unit {

    constructor(owner: ChatViewModel, value: Any?, arg: String, kind: Int) : this(value, owner, arg, kind)

    override fun invoke() {
        when (kind) {
            17 -> owner.presenceState.value = arg to (value as InvitePreview)
            else -> {
                val keys = value as JSONObject
                keys.keys().forEach { RatchetManager.write(owner.appContext, it, keys.getString(it)) }
            }
        }
    }
}
