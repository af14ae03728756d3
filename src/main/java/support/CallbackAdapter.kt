/*
 * Packs an integer selector and up to three captured values into one Function1, so a single class
 * can serve many different callbacks. invoke() tests kind against one when block after another,
 * casts the stored slots and the incoming p1 to the types that branch expects, and returns that
 * branch's result. A kind that matches no branch falls through to the final path, which updates
 * channel sets in a preferences object. The constructors differ only in how they fill the three
 * slots and whether kind is fixed, so a caller must pick the layout that its branch reads.
 */
package support

import android.Manifest
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.media2.LifecycleDisposer
import app.welvitro.android.sms.FirebasePhoneFlow
import app.welvitro.android.sms.PhoneFlowResumeObserver
import android.content.Context
import android.content.pm.PackageManager

import app.coroutines.d2_2

import app.call4.GroupCallTile as CallParticipant
import app.chat2.SessionEpochOwner as CallSession

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource

import h0.w_2

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import support.TaskBridge as TasksKt

import app.actions.CameraTarget as CaptureDestination

import app.chat2.BotInfo as CreatedEntry
import app.chat2.Conversation
import app.chat2.Message

import androidx.compose.runtime.MutableIntState as d1_2
import androidx.compose.runtime.MutableState

import app.media2.ImageUtils as AccountScreens
import app.media2.CallType
import app.media2.InAppCameraTarget as CameraTarget
import app.media2.CameraMode
import app.media2.ChatViewModel
import androidx.compose.foundation.lazy.LazyListScope
import androidx.lifecycle.viewModelScope
import app.actions.ItemContent
import app.actions.ListItemLambda
import app.lifecycle.q_2
import app.media2.SelectorLambda
import app.media2.StoryRowContent
import d0.o_2
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.b0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.ChatJob

class CallbackAdapter : Function1<Any?, Any?> {
    // Selects which callback invoke() runs.
    val kind: Int
    /**
     * The slots have no fixed type; each branch casts them, and a slot holding the wrong type
     * fails with ClassCastException at that cast.
     */
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?

    constructor(context: Context, firstArg: Any?, secondArg: MutableState<Any?>, kind: Int) {
        this.kind = kind
        // Context goes into the third slot, the layout that branch 13 reads alongside two
        // MutableState values.
        this.thirdArg = context
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, kind: Int) {
        this.kind = kind
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    constructor(destination: CaptureDestination, context: Context, viewModel: ChatViewModel) {
        // Fixed to kind 3, with the view model in the second slot and the context in the third,
        // matching the casts in the camera branch.
        this.kind = 3
        this.firstArg = destination
        this.thirdArg = context
        this.secondArg = viewModel
    }

    constructor(storage: za.h_2, channelId: String, userId: String, channelsKey: m6.d_2) {
        // Kind 17 matches no branch, so it reaches the final preferences path; the storage
        // argument is not kept, and that path reads the za.h_2 keys statically.
        this.kind = 17
        this.firstArg = channelId
        this.secondArg = userId
        this.thirdArg = channelsKey
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // A matched branch always returns, so control reaches the next when block only when kind
        // differs.
        when (kind) {
            0 -> {
                val first = firstArg as d2_2
                val second = secondArg as w_2
                val third = thirdArg as Context
                first.e(second, q0.g_2.a(third))
                // The callback's result is the incoming value itself, cast to Void?.
                return p1 as Void?
            }
        }
        when (kind) {
            1 -> {
                val first = firstArg as d3.f_2
                val second = secondArg
                val third = thirdArg as d3.k_2
                val registries = first.b
                // If registries.b reports the key, the branch throws before removing from first.a
                // or registering, so both stay untouched.
                if (registries.b(second)) {
                    throw IllegalArgumentException("Key $second was used multiple times ")
                }
                first.a.remove(second)
                registries.m(second, third)
                return d3.e_2(first, second, third, 0)
            }
        }
        when (kind) {
            2 -> {
                val first = firstArg as CancellationTokenSource
                val second = secondArg as Deferred<*>
                val third = thirdArg as TaskCompletionSource<*>
                // The nullable completion cause is passed unchanged to TasksKt.a together with the
                // three stored objects.
                val throwable = p1 as Throwable?
                return TasksKt.a(first, second, third, throwable)
            }
        }
        when (kind) {
            3 -> {
                val first = firstArg as CaptureDestination
                val second = secondArg as ChatViewModel
                val third = thirdArg as Context
                val status = p1 as CallType
                // PHOTO picks jpg and image/jpeg, and every other CallType picks mp4 and
                // video/mp4; for example PHOTO with ordinal 0 gives cam-<millis>.jpg, and a video
                // with ordinal 1 gives status-<millis>.mp4.
                val extension = if (status == CallType.PHOTO) "jpg" else "mp4"
                // This runs before the try block, so an ordinal above 1 throws to the caller
                // instead of showing a message.
                val sourceLabel = when (first.ordinal) {
                    0 -> if (status == CallType.PHOTO) "cam" else "vid"
                    1 -> "status"
                    else -> throw NoWhenBranchMatchedException()
                }
                val mimeType = if (status == CallType.PHOTO) "image/jpeg" else "video/mp4"
                var target: CameraTarget? = null
                var file: File? = null
                try {
                    // The current time in milliseconds makes each name distinct within the pending
                    // media directory that AccountScreens returns for the context.
                    val container = File(AccountScreens.getPendingMediaDir(third), "$sourceLabel-${System.currentTimeMillis()}.$extension")
                    file = container
                    container.apply {
                        parentFile?.mkdirs()
                        // A stale file with the same name is removed first, and a failed delete or
                        // create throws into the catch below.
                        if (exists() && !delete()) {
                            throw IllegalStateException("Eski kamera dosyası temizlenemedi")
                        }
                        if (!createNewFile()) {
                            throw IllegalStateException("Kamera dosyası oluşturulamadı")
                        }
                    }
                    // Only the CHAT destination queues pending media; when queuePendingMedia
                    // returns null, the new file is deleted and null is returned without any
                    // message.
                    val pendingMediaId = if (first == CaptureDestination.CHAT) {
                        second.queuePendingMedia(
                            container.absolutePath,
                            mimeType,
                            "",
                            false,
                        ) ?: run {
                            second.deleteTempFile(container)
                            return null
                        }
                    } else {
                        null
                    }
                    // CameraMode.valueOf needs a constant with the same name as the CallType; if
                    // there is none, the exception is caught below.
                    target = CameraTarget(container, CameraMode.valueOf(status.name), pendingMediaId)
                } catch (error: Exception) {
                    // file is set right after construction, so any later failure deletes the
                    // created file, leaves target null and shows the error text.
                    file?.let(second::deleteTempFile)
                    second.showMessage(error.message ?: "Kamera dosyası hazırlanamadı")
                }
                return target
            }
        }
        when (kind) {
            4 -> {
                val first     = firstArg as Deferred<*>
                val second    = secondArg as CompletableDeferred<Unit>
                val third     = thirdArg as (Any?) -> Unit
                val cause     = p1 as Throwable?
                return Unit.also {
                    // A cancellation cancels second with the same cause, while any other cause
                    // fails second exceptionally.
                    if (cause != null) {
                        if (cause is CancellationException) second.cancel(cause) else second.completeExceptionally(cause)
                    } else {
                        // On success the completed value of first reaches third before second
                        // completes, so code awaiting second sees third's effect.
                        third(first.getCompleted()); second.complete(Unit)
                    }
                }
            }
        }

        when (kind) {
            8 -> {
                val first = firstArg as ChatViewModel
                val second = secondArg as String
                val third = thirdArg as CallSession
                val participants = p1 as List<CallParticipant>
                // Updates from a call other than the active one, or from an old connection, are
                // ignored.
                if (first.activeCallId == second && first.isCurrentConnection(third)) {
                    first.groupCallParticipants.value = participants
                    // The video preview is on only when the local participant has a non-null
                    // video.
                    first.setVideoPreview(participants.firstOrNull { it.local }?.video != null)
                    // The levels are only 0.6 or 0: for example one speaking remote and a silent
                    // local participant give local 0 and remote 0.6.
                    first.localAudioLevel.floatValue = if (participants.any { it.local && it.speaking }) 0.6f else 0f
                    first.remoteAudioLevel.floatValue = if (participants.any { !it.local && it.speaking }) 0.6f else 0f
                }
                return Unit
            }
        }
        when (kind) {
            9 -> {
                val first = firstArg as ChatViewModel
                val second = secondArg as Conversation
                val third = thirdArg as Pair<String, *>
                // Only the theme changes, taken from the pair's first value; the second value
                // appears only in the message.
                first.updateConversation(
                    second.copy(
                        theme = third.first,
                    ),
                )
                first.showMessage("Duvar kâğıdı: ${third.second}")
                return Unit
            }
        }
        when (kind) {
            10 -> {
                val first = firstArg as Message
                val second = secondArg as ChatViewModel
                val third = thirdArg as MutableState<Any?>
                val targetConversation = p1 as Conversation
                second.sendMessage(
                    first.kind,
                    first.body.let { value ->
                        if (first.kind == "text") {
                            "↪ İletildi\n" + value.orEmpty()
                        } else {
                            value.orEmpty()
                        }
                    },
                    targetConversation,
                )
                // Clearing the state after sending drops the pending forward selection.
                third.value = null
                second.showMessage("İletildi")
                return Unit
            }
        }
        when (kind) {
            11 -> {
                val first = firstArg as String
                val second = secondArg as Array<String>
                val third = thirdArg as MutableState<Any?>
                val value = p1 as n4.k_2
                // The label joins first with the entry indexed by third's number; for example
                // "Size", ["S","M"] and 1 give "Size: M", and an index outside the array throws.
                n4.v_2.c(value, "$first: ${second[(third.value as Number).toInt()]}")
                return Unit
            }
        }
        when (kind) {
            13 -> {
                val first = firstArg as MutableState<Any?>
                val second = secondArg as MutableState<Any?>
                val third = thirdArg as Context
                val recordAudioGranted = p1 as Boolean
                // Access is recorded only when the reported result and a fresh permission check
                // both grant microphone access.
                first.value = recordAudioGranted &&
                    androidx.core.content.ContextCompat.checkSelfPermission(
                        third,
                        Manifest.permission.RECORD_AUDIO,
                    ) == PackageManager.PERMISSION_GRANTED
                // The warning text is set only when access was refused and is cleared once it is
                // granted.
                second.value = if (first.value as Boolean) {
                    null
                } else {
                    "Mikrofon izni verilmedi; video sessiz kaydedilecek"
                }
                return Unit
            }
        }
        when (kind) {
            14 -> {
                val first = firstArg as MutableState<Any?>
                val second = secondArg as MutableState<Any?>
                val third = thirdArg as MutableState<Any?>
                val made = p1 as CreatedEntry
                // Both input states are emptied before the created entry is published to the third
                // state.
                first.value = ""
                second.value = ""
                third.value = made
                return Unit
            }
        }
        when (kind) {
            15 -> {
                val first = firstArg as ChatViewModel
                val second = secondArg as d1_2
                val third = thirdArg as Context
                if (
                    p1 as Boolean &&
                    androidx.core.content.ContextCompat.checkSelfPermission(third, Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // On grant the counter goes up by one, for example 2 to 3, so anything reading
                    // it sees a new value.
                    second.intValue = second.intValue + 1
                } else {
                    first.showMessage("Rehber izni gerekli")
                }
                return Unit
            }
        }
        when (kind) {
            12 -> {
                val first = firstArg as LifecycleOwner
                val second = secondArg as Activity?
                val third = thirdArg as FirebasePhoneFlow
                // The observer takes the activity and flow, and the returned disposer keeps the
                // owner, observer, activity and flow.
                val effect = PhoneFlowResumeObserver(second, third)
                first.lifecycle.addObserver(effect)
                // When the lifecycle is already STARTED or later and an activity exists, resume is
                // called at once rather than left to a later lifecycle event.
                if (
                    first.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                    second != null
                ) {
                    third.resume(second)
                }
                return LifecycleDisposer(first, effect, second, third, 1)
            }
        }
        when (kind) {
            5 -> {
                val first = firstArg as LifecycleOwner
                val second = secondArg as w6.b_2
                val third = thirdArg as Function1<Any?, Any?>
                // The same ObjectRef goes to the observer and to the returned object, so both see
                // one shared slot.
                val counter = Ref.ObjectRef<Any?>()
                val observer = q_2(second, counter, third, 1)
                first.lifecycle.addObserver(observer)
                return d3.e_2(first, observer, counter, 2)
            }
        }
        when (kind) {
            6 -> {
                val first = firstArg as ChatViewModel
                val connected = first.callConnected
                val second = secondArg as CallSession
                val third = thirdArg as b0_2
                val isResumed = p1 as Boolean
                // Events from a stale connection or from an older call generation than third.a are
                // ignored.
                if (first.isCurrentConnection(second) && first.callGeneration == third.a) {
                    if (isResumed) {
                        // On reconnection the call is marked connected, reconnecting is cleared
                        // and the active conversation is refreshed.
                        connected.value = true
                        first.setReconnecting(false)
                        first.onCallConnected()
                        first.getActiveConversation()?.let(first::refreshConversation)
                    } else {
                        connected.value = false
                        // On loss the call is marked as reconnecting and a ChatJob is launched in
                        // the view model scope with the same session and generation.
                        first.setReconnecting(true)
                        first.viewModelScope.launch(
                            block = ChatJob(first, second, third, null, 3) as suspend CoroutineScope.() -> Unit,
                        )
                    }
                }
                return Unit
            }
        }
        when (kind) {
            7 -> {
                val first = firstArg as ChatViewModel
                val second = secondArg as String
                val third = thirdArg as o_2
                val conversationId = p1 as String
                // The action string is passed first and the conversation id from p1 second.
                first.handleAction(second, conversationId, third)
                return Unit
            }
        }
        when (kind) {
            16 -> {
                val first = firstArg as MutableState<Any?>
                val second = secondArg as ChatViewModel
                val third = thirdArg as () -> Unit
                val list = p1 as LazyListScope
                // first.value must hold the list; each row index is rendered by StoryRowContent
                // with the view model and callback.
                val records = first.value as List<Any?>
                val selector = SelectorLambda(11)
                val count = records.size
                // The keys come from ItemContent with selector 11 over the same records, and
                // ListItemLambda gives each row's content type.
                val key = ItemContent(24, selector, records)
                val contentType = ListItemLambda(7, records)
                list.items(count, key, contentType) { index -> StoryRowContent(0, records, second, third)(index) }
                return Unit
            }
        }
        // Any other kind: records channelId in the stored sets.
        val channelId = firstArg as String
        val userId = secondArg as String
        val channelsKey = thirdArg as m6.d_2
        val preferences = p1 as m6.b_2
        val countKey = za.h_2.c
        val lastKey = za.h_2.d
        var oldestKeyName = ""

        // A channel that equals the stored last value is not counted again; it is added to the
        // channel set only when its presence exists and belongs to another user.
        if ((ja.b_2.t(preferences, lastKey, "") as String) == channelId) {
            val presence = za.h_2.c(preferences, channelId)
            if (presence != null && presence.a != userId) {
                za.h_2.d(preferences, channelId)
                // The stored set is copied into a new HashSet, changed and written back, so the
                // stored instance is not mutated in place.
                val channels = HashSet(
                    ja.b_2.t(preferences, channelsKey, HashSet<Any?>()) as Collection<*>
                )
                channels.add(channelId)
                preferences.e(channelsKey, channels)
            }
        } else {
            // A missing count reads as 0, and the count is capped so it never passes 29.
            var tenantCount = ja.b_2.t(
                preferences,
                countKey,
                0L
            ) as Long

            // At 30 entries the smallest stored value is removed before adding.
            if (tenantCount + 1L == 30L) {
                // This rereads the same key, so it equals tenantCount here.
                val currentTenantCount = ja.b_2.t(
                    preferences,
                    countKey,
                    0L
                ) as Long
                var finished: Set<*> = HashSet<Any?>()
                var oldestEntry: String? = null

                // Every set-valued entry is scanned for the string that sorts lowest; for example
                // {"b","d"} under K1 and {"a"} under K2 select "a" and the name of K2.
                for ((entryKey, value) in preferences.a()) {
                    if (value is Set<*>) {
                        for (finishedChannelId in value as Set<String>) {
                            // Only a strictly smaller string replaces the choice, so on a tie the
                            // one found first is kept.
                            if (oldestEntry != null && oldestEntry.compareTo(finishedChannelId) <= 0) {
                                continue
                            }
                            oldestKeyName = (entryKey as m6.d_2).a
                            finished = value
                            oldestEntry = finishedChannelId
                        }
                    }
                }

                val updatedFinished = HashSet(finished)
                updatedFinished.remove(oldestEntry)
                // The chosen set is written back without its lowest entry, under a key rebuilt
                // from the saved name.
                preferences.e(f9.f_2.P(oldestKeyName), updatedFinished)

                // The count drops by one, for example 29 to 28, and the increment below restores
                // it to 29.
                tenantCount = currentTenantCount - 1L
                preferences.e(
                    countKey,
                    tenantCount
                )
            }

            val channels = HashSet(
                ja.b_2.t(preferences, channelsKey, HashSet<Any?>()) as Collection<*>
            )
            channels.add(channelId)
            preferences.e(channelsKey, channels)

            // The count is stored one higher even when the set already held channelId; for example
            // 5 becomes 6.
            preferences.e(
                countKey,
                tenantCount + 1L
            )

            // Storing channelId as the last value sends an immediate repeat through the first
            // branch instead of counting it again.
            preferences.e(lastKey, channelId)
        }

        return null
    }
}
