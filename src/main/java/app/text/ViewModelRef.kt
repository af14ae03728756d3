package app.text

/** The state TaskCoroutine kind 0 hands to both coroutines it starts (Timer, CoroutineTask); nothing reads it yet. */
class ViewModelRef
