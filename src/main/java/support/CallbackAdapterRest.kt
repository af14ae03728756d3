package support

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.MutableState
import c3.i_2
import d0.o_2
import kotlin.jvm.internal.b0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.actions.ListItemLambda
import model.CallSession
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.media2.SelectorLambda
import app.media2.StoryRowContent
import ui.ChatJob
import app.lifecycle.q_2

/**
 * Kinds 5-7, 16 and 17 up of the R8-merged [CallbackAdapter], moved here whole: a lifecycle effect on
 * w6.b_2 and app.lifecycle.q_2 (found nowhere), the call reconnect on model.CallSession, ChatJob and a call
 * generation (found nowhere), handleAction on d0.o_2 (found nowhere), the stories
 * list rows on the R8 lazy-list scope f2.j_2 and key factory n2.j_2, and Firebase's heartbeat storage on DataStore
 * (za.h_2, m6). Nothing in the tree constructs these kinds; they stay pending while the others run.
 */
class CallbackAdapterRest(val kind: Int, val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?) : Function1<Any?, Any?> {
    /**
     * storage is not stored. Kind 17 has no branch of its own, so it runs the channel recording
     * code at the end of invoke.
     */
    constructor(storage: za.h_2, channelId: String, userId: String, channelsKey: m6.d_2) {
        this.kind = 17
        this.firstArg = channelId
        this.secondArg = userId
        this.thirdArg = channelsKey
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            5 -> {
                val first = firstArg as LifecycleOwner
                val second = secondArg as w6.b_2
                val third = thirdArg as Function1<Any?, Any?>
                // The counter starts at 0 and is shared by the observer and the returned disposer.
                val counter = b0_2(0)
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
                // Results from another session, or from an older call generation, are dropped.
                if (first.isCurrentCall(second) && first.callGeneration == third.a) {
                    if (isResumed) {
                        connected.value = true
                        first.setReconnecting(false)
                        first.onCallConnected()
                        first.getActiveConversation()?.let(first::refreshConversation)
                    } else {
                        connected.value = false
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
                first.handleAction(second, conversationId, third)
                return Unit
            }
        }
        when (kind) {
            16 -> {
                val first = firstArg as MutableState<Any?>
                val second = secondArg as ChatViewModel
                val third = thirdArg as () -> Unit
                val list = p1 as f2.j_2
                val records = first.value as List<*>
                // One row per record, with keys and content types computed from the same list.
                val selector = SelectorLambda(11)
                val count = records.size
                val key = n2.j_2(24, selector, records)
                val contentType = ListItemLambda(7, records)
                val rowContent = StoryRowContent(records, second, third, 0)
                list.o(count, key, contentType, i_2(true, -632812321, rowContent))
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

        // The same channel as last time is recorded again only when its presence belongs to a
        // different user. The count is not changed in that case.
        if ((ja.b_2.t(preferences, lastKey, "") as String) == channelId) {
            val presence = za.h_2.c(preferences, channelId)
            if (presence != null && presence.a != userId) {
                za.h_2.d(preferences, channelId)
                val channels = HashSet(
                    ja.b_2.t(preferences, channelsKey, HashSet<Any?>()) as Collection<*>
                )
                channels.add(channelId)
                preferences.e(channelsKey, channels)
            }
        } else {
            // A new channel raises the stored count by one.
            var tenantCount = ja.b_2.t(
                preferences,
                countKey,
                0L
            ) as Long

            // At 30 entries the smallest stored value is removed before adding.
            if (tenantCount + 1L == 30L) {
                // This reads the same key as tenantCount with nothing written in between, so both
                // values are equal.
                val currentTenantCount = ja.b_2.t(
                    preferences,
                    countKey,
                    0L
                ) as Long
                var finished: Set<*> = HashSet<Any?>()
                var oldestEntry: String? = null

                // The scan covers every set-valued entry and keeps the smallest string by
                // compareTo. On a tie, the first one found is kept.
                for ((entryKey, value) in preferences.a()) {
                    if (value is Set<*>) {
                        for (finishedChannelId in value as Set<String>) {
                            if (oldestEntry != null && oldestEntry.compareTo(finishedChannelId) <= 0) {
                                continue
                            }
                            oldestKeyName = (entryKey as m6.d_2).a
                            finished = value
                            oldestEntry = finishedChannelId
                        }
                    }
                }

                // A new set is written instead of editing the set that was read.
                val updatedFinished = HashSet(finished)
                updatedFinished.remove(oldestEntry)
                preferences.e(f9.f_2.P(oldestKeyName), updatedFinished)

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

            preferences.e(
                countKey,
                tenantCount + 1L
            )

            // Storing the last channel sends a repeat of the same channel into the first branch
            // next time.
            preferences.e(lastKey, channelId)
        }

        return null
    }
}
