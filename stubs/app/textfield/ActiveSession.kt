// Stands in for Compose's TextInputService (its current-session reference is internal) and the text field's
// value-change callback, under the names app.textfield gives them.
package app.textfield

import java.util.concurrent.atomic.AtomicReference

class ActiveSession {
    val current = AtomicReference<Any?>(null)
}

fun interface TextFieldListener {
    fun onValueChange(old: TextFieldValue, new: TextFieldValue)
}
