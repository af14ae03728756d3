@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.call

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.os.Build

import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.BiometricCallback
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session

import app.common.FailureAction

import app.coroutines.CoroutineTask2

import app.media2.AccountScreens
import app.media2.AudioBitrateTable
import app.media2.AudioEncoderConfigs
import app.media2.ChatViewModel
import app.media2.ImageUtils
import app.media2.RecorderWrapper
import app.media2.SetFlagsAction
import app.media2.StateResetAction
import app.media2.StickerInfo

import app.actions.SelectedPhoto
import app.photo.ViewModelAction

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver

import org.json.JSONObject

/**
 * The kinds R8 merged into ActionTask that name things found nowhere in the tree: LiveKit engine internals (1: the
 * descriptions' proto form `vc.r_2`; 2 and 3: the R8 suspend lambdas `ic.b_2`/`l2.j0_2` and their owners), a
 * channel post's opening (13: `messageStore.openPost`, a message's post fields) and the pending action (14:
 * `ee.e_2`); every other kind stands in ActionTask.
 * [caseIndex] selects the block that runs.
 * Blocks started through the four-argument constructor get the coroutine's receiver in [receiver].
 */
internal class EngineActionTask(
    @JvmField var receiver: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambda(2, completion), (Any?, Continuation<Any?>) -> Any? {

    /**
     * The receiver starts as null and is filled in by create() before the block runs.
     */
    constructor(firstArg: Any?, secondArg: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, firstArg, secondArg, completion, caseIndex)

    /**
     * Cases built with the four-argument constructor take the new coroutine's receiver from value.
     * The other cases keep the receiver stored at construction and never read value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (caseIndex) {
            0 -> EngineActionTask(firstArg, secondArg, continuation, 0).also { it.receiver = value }
            1 -> EngineActionTask(firstArg, secondArg, continuation, 1).also { it.receiver = value }
            2 -> EngineActionTask(firstArg, secondArg, continuation, 2).also { it.receiver = value }
            3 -> EngineActionTask(firstArg, secondArg, continuation, 3).also { it.receiver = value }
            4 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 4)
            5 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 5)
            6 -> EngineActionTask(firstArg, secondArg, continuation, 6).also { it.receiver = value }
            7 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 7)
            8 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 8)
            9 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 9)
            10 -> EngineActionTask(firstArg, secondArg, continuation, 10).also { it.receiver = value }
            11 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 11)
            12 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 12)
            13 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 13)
            14 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 14)
            15 -> EngineActionTask(firstArg, secondArg, continuation, 15).also { it.receiver = value }
            16 -> EngineActionTask(firstArg, secondArg, continuation, 16).also { it.receiver = value }
            17 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 17)
            18 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 18)
            19 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 19)
            20 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 20)
            21 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 21)
            22 -> EngineActionTask(receiver, firstArg, secondArg, continuation, 22)
            23 -> EngineActionTask(firstArg, secondArg, continuation, 23).also { it.receiver = value }
            else -> EngineActionTask(firstArg, secondArg, continuation, 24).also { it.receiver = value }
        }
    }

    /**
     * Cases that end in Unit throw away the block's result. The others return it to the caller,
     * such as a decoded bitmap, a Triple or a previous path.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? = when (caseIndex) {
        0, 1 -> {
            (create(p1, p2) as EngineActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        2, 3, 6, 9, 12, 17, 23 -> (create(p1, p2) as EngineActionTask).invokeSuspend(Result.success(Unit))
        10 -> {
            (create(p1, p2) as EngineActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        4, 5, 7, 8, 11, 13, 14, 15, 16, 18, 19, 20, 21, 22 -> {
            (create(p1, p2) as EngineActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        else -> (create(p1, p2) as EngineActionTask).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? = when (caseIndex) {
        1 -> {
            val wrapper = this.receiver as PeerConnection
            (this.firstArg as Ref.ObjectRef<Any?>).element = wrapper.i()
                ?.let { vc.r_2.a(it, null) }
            (this.secondArg as Ref.ObjectRef<Any?>).element = wrapper.j()
                ?.let { vc.r_2.a(it, null) }
            Unit
        }
        2 -> {
            val scope = this.receiver as CoroutineScope
            val deferredOwner = this.firstArg as DeferredOwner
            val engine = this.secondArg as io.livekit.android.room.a_2
            // The two children run concurrently in the caller's scope. A failure in either follows
            // that scope's rules.
            scope.launch(block = ic.b_2(deferredOwner, engine, null, 0))
            scope.launch(block = ic.b_2(deferredOwner, engine, null, 1))
        }
        3 -> {
            val scope = this.receiver as CoroutineScope
            // UNDISPATCHED runs each child on the current thread until its first suspension, so
            // the first child has started before the second is launched.
            val start = CoroutineStart.UNDISPATCHED
            val owner = this.firstArg as z3.v_2
            val l1 = this.secondArg as l2.l1_2
            scope.launch(start = start, block = l2.j0_2(owner, l1, null, 1))
            scope.launch(start = start, block = l2.j0_2(owner, l1, null, 2))
        }
        13 -> {
            val message = this.secondArg as Message
            (this.receiver as ChatViewModel).messageStore.openPost(
                this.firstArg as String,
                message.conversationId,
                message.id,
                message.body,
            )
            Unit
        }
        14 -> {
            val viewModel = this.receiver as ChatViewModel
            // Earlier pending state is cleared before the new action and text are set.
            viewModel.resetPending()
            viewModel.pendingAction = this.firstArg as ee.e_2
            viewModel.pendingText.value = this.secondArg as String
            Unit
        }
        else -> throw IllegalArgumentException("EngineActionTask kind $caseIndex")
    }
}
