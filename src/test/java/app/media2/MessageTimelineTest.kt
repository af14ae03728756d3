/*
 * Fills a ChatViewModel's message list with one text message and the edit, reaction and pin events
 * aimed at it. It then reads the folded page from ChatActionCallback kind 23. Each event's JSON
 * body names its target under "t", and the folded page is checked for the text, edited ids,
 * reactions and pins.
 */
package app.media2

import android.app.Application
import app.chat2.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat root's message page (ChatActionCallback kind 23): edit, reaction and pin events folded into their targets. */
@RunWith(RobolectricTestRunner::class)
class MessageTimelineTest {
    private val target = "11111111-1111-1111-1111-111111111111"

    /**
     * id defaults to "m" plus seq, so only the target message carries the fixed id.
     */
    private fun msg(seq: Long, sender: String, kind: String, body: String, at: String, id: String = "m$seq") =
        Message(id, "c1", sender, seq, kind, body, at, "k$seq")

    @Test
    fun editsReactionsAndPinsFoldIntoTheirMessage() {
        val vm = ChatViewModel(RuntimeEnvironment.getApplication() as Application)
        vm.messages.addAll(listOf(
            msg(1, "bora", "text", "Naber?", "2026-12-17T10:00:00Z", target),
            // Only the sender may edit, within a day: Ayşe's edit and Bora's late one are ignored.
            msg(2, "ayse", "edit", """{"t":"$target","b":"Ayşe yazdı"}""", "2026-12-17T10:01:00Z"),
            msg(3, "bora", "edit", """{"t":"$target","b":"Naber Ayşe?"}""", "2026-12-17T10:02:00Z"),
            msg(4, "bora", "edit", """{"t":"$target","b":"Çok geç"}""", "2026-12-18T10:00:01Z"),
            msg(5, "ayse", "reaction", """{"t":"$target","e":"👍"}""", "2026-12-17T10:03:00Z"),
            msg(6, "bora", "reaction", """{"t":"$target","e":"❤"}""", "2026-12-17T10:04:00Z"),
            msg(7, "bora", "reaction", """{"t":"$target","e":""}""", "2026-12-17T10:05:00Z"),
            msg(8, "ayse", "pin", """{"t":"$target","on":true}""", "2026-12-17T10:06:00Z"),
        ))
        // Edit 3 wins: edit 2 is not from the sender, and edit 4 comes one day and one second
        // after the original. Bora's heart is replaced by an empty reaction at seq 7, which leaves
        // only ayse's thumbs up.
        val page = ChatActionCallback(vm, 23).invoke() as MessageTimeline
        // Only the target appears as a message; the event messages are folded away.
        assertEquals(listOf("Naber Ayşe?"), page.messages().map { it.body })
        assertEquals(setOf(target), page.editedIds)
        assertEquals(mapOf(target to mapOf("ayse" to "👍")), page.reactions())
        assertEquals(listOf(target), page.pinnedIds)
    }
}
