package app.support

/** The second input of TaskCoroutine kind 0's CoroutineTask; nothing reads it yet. */
class Helper
