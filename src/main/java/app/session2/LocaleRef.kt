package app.session2

/** The second input of TaskCoroutine kind 0's Timer; nothing reads it yet. */
class LocaleRef
