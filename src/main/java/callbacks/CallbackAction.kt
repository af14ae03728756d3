package callbacks

import chat.PackCallback

/** A finished step's callback, run on the main thread (kind 24: the sticker pack was created). */
class CallbackAction(private val callback: PackCallback, private val kind: Int) : () -> Unit {
    override fun invoke() = callback()
}
