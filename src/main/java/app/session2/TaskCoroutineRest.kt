/*
 * Kinds 0 and 5 of the R8-merged TaskCoroutine, moved here whole: kind 0 launches Timer and CoroutineTask on
 * ViewModelRef, LocaleRef and Helper, kind 5 stores a call participant as a Pair<String, Endpoint>; all six names
 * are found nowhere and nothing tells their meaning. TaskCoroutine throws for these kinds; nothing constructs them.
 */
package app.session2

import app.chat2.SessionEpochOwner
import app.coroutines.CoroutineTask
import app.support.Helper
import app.text.ViewModelRef
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class TaskCoroutineRest(val caseId: Int, val receiver: Any?, val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        when(caseId) {
            0 -> {
        val t = firstArg as ViewModelRef
        val j = secondArg as LocaleRef
        // UNDISPATCHED runs each child on the calling thread until its first suspension, so Timer
        // has started before CoroutineTask is launched.
        scope.launch(start = CoroutineStart.UNDISPATCHED, block = Timer(t, j))
        val l = thirdArg as Helper
        scope.launch(start = CoroutineStart.UNDISPATCHED, block = CoroutineTask(t, l))
        Unit
}
            5 -> {
            val q0 = receiver as ChatViewModel
            val epoch = firstArg as SessionEpochOwner
            // A participant from an older connection is dropped rather than stored.
            if (q0.isCurrentConnection(epoch)) {
                q0.callParticipants[secondArg as String] = thirdArg as Pair<String, Endpoint>
            }
            Unit
        }
            else -> throw IllegalArgumentException("TaskCoroutineRest kind $caseId")
        }
}
