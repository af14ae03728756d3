package audio

import android.os.Handler

/** Something that runs its work on [handler] (RunnableExecutor kind 1 posts there). */
interface HandlerOwner {
    val handler: Handler
}
