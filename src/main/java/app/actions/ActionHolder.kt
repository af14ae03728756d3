package app.actions

/** Holds an action to run later; CaptureCoroutine case 2 runs it on the holder's scope. */
class ActionHolder(val action: () -> Unit)
