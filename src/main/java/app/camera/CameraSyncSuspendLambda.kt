/*
 * Runs one of two suspendable tasks, chosen by which constructor built the object: the first sets
 * arity 0 and the second arity 1. Both store their arguments in the same untyped fields, which
 * invokeSuspend casts back, so each field's meaning depends on arity.
 */
package app.camera

import app.chat3.CameraController
import app.media2.ChatViewModel
import androidx.compose.foundation.lazy.LazyListState as ViewModelTask
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as ResultCompleter
import androidx.compose.runtime.MutableState

/** Two suspendable tasks sharing one class; [arity] selects which one runs. */
internal class CameraSyncSuspendLambda private constructor(private val arity: Int) {
    private var f0: Any? = null
    private var f1: Any? = null
    private var f2: Any? = null
    private var f3: Any? = null
    private var f4: Any? = null
    private var i0: Int = 0
    private var i1: Int = 0

    constructor(
        wrapper: ResultCompleter<Any?>,
        controller: CameraController,
        slot: Int,
        domain: SavedConversationAction
    ) : this(0) {
        f0 = wrapper
        f1 = controller
        i0 = slot
        f3 = domain
    }

    constructor(
        it0: ChatViewModel,
        fileId: String,
        flag: ArrayList<*>,
        slot: Int,
        stub: ViewModelTask,
        avatarId: Int,
        captureProvider: MutableState<Boolean>
    ) : this(1) {
        f0 = it0
        f1 = fileId
        f2 = flag
        i0 = slot
        f3 = stub
        i1 = avatarId
        f4 = captureProvider
    }

    suspend fun invokeSuspend() {
        when (arity) {
            0 -> {
                val j = f3 as SavedConversationAction
                // Suspends until the deferred completes. If it fails, the exception propagates and
                // the completer is never set.
                val i = j.deferred.await()
                val a = f1 as CameraController

                val result = a.session.request(i0, i)

                val r = f0 as ResultCompleter<Any?>
                r.set(result)
            }
            else -> {
                val captureProvider = f4 as MutableState<Boolean>
                val it = f0 as ChatViewModel
                // This is false when no message is pending, since null never equals the non-null
                // fileId.
                val canShow = it.pendingMessages.firstOrNull()?.senderId == f1
                val flag = f2 as ArrayList<*>
                // E.g. captureProvider false, a sender match, an empty list and slot 2 still
                // scroll to avatarId. Once captureProvider is true, it alone satisfies the first
                // test.
                if ((captureProvider.value || canShow) && (flag.isNotEmpty() || i0 > 0)) {
                    val t = f3 as ViewModelTask
                    t.scrollToItem(i1)
                    captureProvider.value = true
                }
            }
        }
    }
}
