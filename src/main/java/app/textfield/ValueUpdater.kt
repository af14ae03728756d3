package app.textfield

class ValueUpdater(
    val ref: ActiveSession,
    val listener: TextFieldListener,
) {
    /** Передаёт изменение слушателю, только если этот updater всё ещё текущий для сессии. */
    fun update(old: TextFieldValue, new: TextFieldValue) {
        // Once replaced in ref.current, this updater drops changes silently.
        if (ref.current.get() == this) {
            listener.onValueChange(old, new)
        }
    }
}
