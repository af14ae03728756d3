package app.actions

import app.media2.ChatViewModel
import effects.DisposeAction

/**
 * Kind 14 of the R8-merged [ChatActionHandler2], moved here whole: an effect's dispose result over the view
 * model, effects.DisposeAction kind 10, whose work is found nowhere. It stays pending while the other kinds run.
 */
class ChatActionHandler2Effect(val viewModel: ChatViewModel) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return DisposeAction(viewModel, 10)
    }
}
