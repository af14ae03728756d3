/*
 * Runs one of several suspend blocks on a coroutine scope, chosen by caseId, with receiver and
 * three argument slots cast to whatever that case expects. Many cases act on a ChatViewModel and
 * first compare a captured SessionEpochOwner or conversation id with the live connection, session
 * or conversation, so results from a stale account or chat are dropped. Other cases launch child
 * jobs, persist messages, decode a GIF, end unreported live-location shares, send typing status
 * and clean up a recording. A wrongly packed slot throws ClassCastException at its cast.
 */
package app.session2

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.ChatUtils
import app.chat2.Conversation
import app.chat2.GifHit
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.LocationUtils
import app.chat2.Message
import app.chat2.Session
import app.chat2.SessionEpochOwner
import app.media2.ChatViewModel
import app.media2.OpenHistoryResult
import app.media2.PlayerHandle
import app.media2.StepUpPrompt
import app.coroutines.CoroutineTask
import app.support.Helper
import app.text.ViewModelRef
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Suspend blocks run on a coroutine scope; [caseId] selects which block runs
 * with the captured arguments.
 */
class TaskCoroutine(val caseId: Int, val receiver: Any?, val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?) : suspend (CoroutineScope) -> Any? {
    /**
     * The result is Unit, a Boolean guard outcome or a nullable Bitmap, depending on the case, so
     * callers must know which case they asked for.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        when(caseId) {
            0 -> {
        val t = firstArg as ViewModelRef
        val j = secondArg as LocaleRef
        // Both child jobs start UNDISPATCHED, so each runs on the current thread up to its first
        // suspension before the next line runs; the Timer job starts first.
        scope.launch(start = CoroutineStart.UNDISPATCHED, block = Timer(t, j))
        val l = thirdArg as Helper
        scope.launch(start = CoroutineStart.UNDISPATCHED, block = CoroutineTask(t, l))
        Unit
}
            1 -> {
                val q0 = firstArg as ChatViewModel
                // runCatching absorbs every failure, including the !! throwing when there is no
                // current session, so this case returns Unit either way.
                runCatching { q0.chatDao.insertMessages(q0.currentSession()!!.user.id, secondArg as String, thirdArg as List<Message>) }
        Unit
}
            2 -> {
                val expected = receiver as SessionEpochOwner
                val q0 = firstArg as ChatViewModel
                val f1 = q0.accountId
                val seskur = q0.currentSession()?.user?.id
                val sesid = q0.currentSession()?.sessionId
                val cdconid = secondArg as String
                val condid = q0.currentConversation()?.id
                // All checks must pass: non-blank user id and token, an epoch equal to accountId,
                // a user id and token matching the current session, and a non-blank conversation
                // id equal to the current one. An epoch captured before an account switch yields
                // false and the callback never runs.
                if (!expected.userId.isBlank() && !expected.accessToken.isBlank() &&
                    expected.epoch == f1 && expected.userId == seskur && expected.accessToken == sesid &&
                    !cdconid.isBlank() && cdconid == condid
                ) {
                    (thirdArg as () -> Any?).invoke()

                    true
                } else {
                    false
                }
        }
            3 -> {
                val e = firstArg as Exception
    val q0 = secondArg as ChatViewModel
    val resp = receiver as String?
    if (resp == null && ChatUtils.isStepUpRequired(e)) {
        q0.setErrorMessage(null)
        val id = thirdArg as String
        // retry re-runs deleteAccount with the same id.
        q0.setCallEvent(
            StepUpPrompt(
                title = "Hesabı silmek için şifreni doğrula",
                reason = "Hesabını kalıcı olarak silmeden önce şifreni yeniden doğrulaman gerekiyor.",
                retry = { q0.deleteAccount(id) }
            )
        )

    } else q0.reportStatus(e.message ?: "Hesap silinemedi")
        Unit
}
            4 -> {
        val q0 = firstArg as ChatViewModel
        val ses = secondArg as Session
        val gif = thirdArg as GifHit
                // A failed download or decode gives null, and decodeByteArray also returns null
                // for undecodable bytes, so the result is a Bitmap or null.
                runCatching {
            val dldGif = q0.apiClient.downloadGif(ses.sessionId, gif.preview)
            BitmapFactory.decodeByteArray(dldGif, 0, dldGif.size)
        }.getOrNull()
}
            5 -> {
            val q0 = receiver as ChatViewModel
            val epoch = firstArg as SessionEpochOwner
            if (q0.isCurrentConnection(epoch)) {
                // The participant entry is written only while the captured epoch is still the
                // current connection.
                q0.callParticipants[secondArg as String] = thirdArg as Pair<String, Endpoint>
            }
            Unit
        }
            6 -> {
            val q0 = receiver as ChatViewModel
            val epoch = firstArg as SessionEpochOwner
            if (!(q0.isCurrentConnection(epoch))) {
                Unit
            } else if (q0.currentConversation()?.id != (secondArg as Conversation).id) {
                Unit
            } else q0.setErrorMessage((thirdArg as Exception).message ?: "Mesaj geçmişi yüklenemedi")
        }
            7 -> {
        val convo0 = secondArg as Conversation
        val loaded = thirdArg as OpenHistoryResult
        val convo = loaded.conversation
        val q0 = receiver as ChatViewModel
        val pending = q0.pendingMessages
                if (!(q0.isCurrentConnection(firstArg as SessionEpochOwner))) {
                    false
            } else if (q0.currentConversation()?.id != convo0.id) false
        else {
            // pendingMessages is replaced wholesale rather than merged, so anything buffered
            // before the load completes is discarded.
            q0.setCurrentChat(convo)
                pending.clear()
                pending.addAll(loaded.messages)
                // Uses the originally requested id with the loaded conversation's peerReadSeq.
                q0.recordMaxTimestamp(q0.groupFlow, convo0.id, convo.peerReadSeq)
                q0.markConversationRead(convo)
                true
            }
        }
            8 -> {
                val locs = thirdArg as List<LiveLocationState>
        val q0 = firstArg as ChatViewModel
        val epoch = receiver as SessionEpochOwner
        val messages = q0.pendingMessages
        val f1 = q0.accountId
        val seskur = q0.currentSession()?.user?.id
        val cdconid = secondArg as String
        val condid = q0.currentConversation()?.id

        // Unlike case 2, this guard skips the access-token check.
        if (!epoch.userId.isBlank() && epoch.epoch == f1 && epoch.userId == seskur && !cdconid.isBlank() && cdconid == condid) {
    // Keying by shareId makes the "still reported" test below a map lookup.
    val loc0 = locs.associateBy(LiveLocationState::shareId)
            for (replacement in locs) {
            q0.updateLocationMessage(replacement)
    }
            // Live location shares that are no longer reported get ended
            for (i in messages.indices) {
            val msg = messages[i]
            if (msg.kind == "location") {
            val payload = JsonMappers.parseLiveLocation(msg.body) ?: continue
            val id = payload.shareId
            // If messages hold live, active shares A and B but locs reports only A, A is skipped
            // here and B gets ended.
            if (!payload.isLive || !payload.active || id in loc0) continue
            // withTiming marks the share as ended (its timing kept); it is written only when
            // shouldReplace accepts the change.
            val ended = payload.withTiming()
            if (!LocationUtils.shouldReplace(payload, ended)) continue
            messages[i] = msg.copy(body = ended.toJson())
            // The ended share's id is also dropped from activeSpeakers.
            q0.activeSpeakers.remove(id)
    }
    }
    }
        Unit
}
            9 -> {
                val textField = secondArg as State<TextFieldValue>
                val s2 = thirdArg as MutableState<String?>
                val qq = receiver as ChatViewModel
        // Comparing with the last seen text avoids repeat typing events: "hi" after "hi" sends
        // nothing, while "" after "hi" sends false.
        if (textField.value.text != s2.value) {
            s2.value = textField.value.text
            qq.sendTyping(firstArg as Conversation, !textField.value.text.isBlank())
        }
        Unit
}
            10 -> {
                val p = firstArg as PlayerHandle?
                if (p != null) {
                    // stop and release are wrapped separately so a failing stop does not skip
                    // release.
                    runCatching { p.stop() }
            runCatching { p.release() }
        }
                val stoppedRef = secondArg as Ref.BooleanRef
                val recorded = thirdArg as File
                // The recorded file is deleted unless the ref marks the recording as stopped.
                if (!(stoppedRef.element)) {
                    runCatching { recorded.delete() }
    }
            Unit
}
            else -> {
            val pendingText = secondArg as MutableState<String?>
            val q0 = receiver as ChatViewModel
            // pendingText is cleared only once the view model is not busy, and the flag is raised
            // only for messages from someone other than the current user.
            if (!q0.isBusy() && pendingText.value != null) {
            pendingText.value = null
            val event = firstArg as Message
            if (event.senderId != q0.currentSession()?.user?.id) {
                (thirdArg as MutableState<Boolean>).value = true
            }
        }
            Unit
    }
}
}
